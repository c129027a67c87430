// Stand-in for xUtils 2's MultipartEntity: named parts sent as a multipart/form-data body.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultipartEntity {

    private final String boundary = "----Boundary" + System.currentTimeMillis();
    private final List<String> names = new ArrayList<String>();
    private final List<ContentBody> bodies = new ArrayList<ContentBody>();

    public MultipartEntity() {
    }

    /**
     * The mode is ignored in this stub, whereas xUtils keeps it to choose how part headers are
     * written.
     */
    public MultipartEntity(HttpMultipartMode mode) {
    }

    public void addPart(String name, ContentBody body) {
        names.add(name);
        bodies.add(body);
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < names.size(); i++) {
            out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            bodies.get(i).writePart(names.get(i), out);
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }
}
