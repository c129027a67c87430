// Stand-in for xUtils 2's HttpUtils: sends a request on a background thread over HttpURLConnection (the JVM proxy setting applies) and answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpUtils {

    /**
     * No cache here, unlike xUtils, which caches GET answers for the set expiry.
     */
    public void configCurrentHttpCacheExpiry(long expiry) {
        // the stand-in keeps no cache
    }

    /**
     * Returns nothing here, whereas xUtils returns a HttpHandler that can cancel the request; the
     * callback gets only success or failure.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResponseInfo<String> info = new ResponseInfo<String>(request(method, url, params));
                    if (callBack != null) {
                        main.post(() -> callBack.onSuccess(info));
                    }
                } catch (final HttpException e) {
                    if (callBack != null) {
                        main.post(() -> callBack.onFailure(e, e.getMessage()));
                    }
                }
            }
        }, "HttpUtils").start();
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpURLConnection conn = null;
        try {
            String form = encode(params.getBodyParams());
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            for (String[] header : params.getHeaders()) {
                conn.addRequestProperty(header[0], header[1]);
            }
            if (method == HttpRequest.HttpMethod.POST) {
                MultipartEntity entity = params.getBodyEntity();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", entity != null ? entity.getContentType()
                        : "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                if (entity != null) {
                    entity.writeTo(out);
                } else {
                    out.write(form.getBytes("UTF-8"));
                }
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage(), null);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            throw new HttpException(e.toString(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(List<String[]> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=').append(pair[1] == null ? "" : URLEncoder.encode(pair[1], "UTF-8"));
        }
        return sb.toString();
    }
}
