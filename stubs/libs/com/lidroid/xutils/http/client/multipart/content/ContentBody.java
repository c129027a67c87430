// Stand-in for xUtils 2's ContentBody: one part of a MultipartEntity, written with its headers.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ContentBody {

    public abstract void writePart(String name, OutputStream out) throws IOException;
}
