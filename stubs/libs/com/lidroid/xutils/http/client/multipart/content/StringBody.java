// Stand-in for xUtils 2's StringBody: a text field of a multipart body, in its charset.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody extends ContentBody {

    private final byte[] content;
    private final String mimeType;
    private final Charset charset;

    public StringBody(String text, String mimeType, Charset charset) throws UnsupportedEncodingException {
        this.content = text.getBytes(charset);
        this.mimeType = mimeType;
        this.charset = charset;
    }

    @Override
    public void writePart(String name, OutputStream out) throws IOException {
        out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\nContent-Type: " + mimeType
                + "; charset=" + charset.name() + "\r\n\r\n").getBytes("UTF-8"));
        out.write(content);
    }
}
