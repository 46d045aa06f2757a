/*
 * Stand-in for the xUtils 2 request parameters: a small replacement written for this project, with only
 * the members the app calls (headers, a body entity and its content type).
 */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;

public class RequestParams {
    private final List<String[]> headers = new ArrayList<String[]>();
    private HttpEntity bodyEntity;
    private String contentType;

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    // 覆盖实体自带的 Content-Type
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public HttpEntity getEntity() {
        return bodyEntity;
    }

    public String getContentType() {
        return contentType;
    }
}
