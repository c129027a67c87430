// Stand-in for xUtils 2's HttpMultipartMode: the mode a MultipartEntity is built with.
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
    BROWSER_COMPATIBLE
}
