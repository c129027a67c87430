/*
 * Turns a button into a hold-to-talk recorder. On ACTION_DOWN it creates a .amr file named after
 * the current time in the app's external files directory, or in the cache directory, and starts
 * SoundMeter on it; ACTION_UP or ACTION_CANCEL stops it. The elapsed uptime decides the result: a
 * cancel or less than one second deletes the file, otherwise the listener gets the seconds and
 * path. mRecording links the two phases, so a release with no successful start is ignored.
 */
package AudioView;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * Press and hold to record a voice message into a new file; letting go reports it. Recordings
 * under a second are dropped.
 */
public class AudioRecordButton extends Button {

    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }

    /**
     * Called for every recording that is kept, so it must be set before the first one finishes.
     */
    private AudioFinishRecorderListener mListener;
    private final SoundMeter mSoundMeter = new SoundMeter();
    private CharSequence mIdleText;
    private String mFilePath;
    private long mStartTime;
    /**
     * True only between a successful start and the next up or cancel.
     */
    private boolean mRecording;

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                File dir = getContext().getExternalFilesDir(null);
                // getExternalFilesDir returns null when external storage is not available, so the
                // cache directory is used instead.
                if (dir == null) {
                    dir = getContext().getCacheDir();
                }
                mFilePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
                try {
                    mSoundMeter.start(mFilePath);
                } catch (Exception e) {
                    // The partial file is removed and mRecording stays false, so the following
                    // release is ignored.
                    new File(mFilePath).delete();
                    Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
                    return true;
                }
                mRecording = true;
                // uptimeMillis is monotonic, so changing the wall clock during recording does not
                // change the measured length.
                mStartTime = SystemClock.uptimeMillis();
                // The idle label is saved here so it can be restored when the button is released.
                mIdleText = getText();
                setText("松开 结束");
                setPressed(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mRecording) {
                    return true;
                }
                mRecording = false;
                mSoundMeter.stop();
                setText(mIdleText);
                setPressed(false);
                // Example: holding for 2350 ms gives 2.35 seconds and is kept; 800 ms gives 0.8
                // and is discarded.
                float seconds = (SystemClock.uptimeMillis() - mStartTime) / 1000f;
                // A cancel always deletes the file, but shows the too-short message only if it was
                // also under a second.
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL || seconds < 1) {
                    new File(mFilePath).delete();
                    if (seconds < 1) {
                        Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mListener.onFinish(seconds, mFilePath);
                }
                return true;
        }
        return true;
    }
}
