// Stand-in for xUtils 2's RequestParams: body parameters, request headers and an optional multipart body of one request.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<String[]> headers = new ArrayList<String[]>();
    private MultipartEntity bodyEntity;

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void setBodyEntity(MultipartEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /** Parameters added for the query string only: the app adds none. */
    public List<String[]> getQueryStringParams() {
        return null;
    }

    public List<String[]> getBodyParams() {
        return bodyParams;
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public MultipartEntity getBodyEntity() {
        return bodyEntity;
    }
}
