// Stand-in for xUtils 2's FileBody: a file part of a multipart body, sent with its file name.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBody extends ContentBody {

    private final File file;

    public FileBody(File file) {
        this.file = file;
    }

    @Override
    public void writePart(String name, OutputStream out) throws IOException {
        out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName()
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
    }
}
