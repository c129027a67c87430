/*
 * Wraps MediaRecorder to record microphone audio as AMR-NB into a file. The file is opened as a
 * FileOutputStream whose descriptor is handed to the recorder. start must come before stop; each
 * start creates a new recorder and stream, and stop releases the recorder and closes the stream.
 */
package AudioView;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone into a file (AMR).
 */
public class SoundMeter {
    private MediaRecorder mRecorder;
    private FileOutputStream mOut;

    public void start(String path) throws IOException {
        // The stream is kept so its descriptor stays valid while recording and can be closed in
        // stop.
        mOut = new FileOutputStream(path);
        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder, then the
        // output, then prepare, in this order.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mOut.getFD());
        mRecorder.prepare();
        mRecorder.start();
    }

    public void stop() {
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop right after start has no data to write
        }
        // Release and close run whether or not stop threw.
        mRecorder.release();
        mRecorder = null;
        try {
            mOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
