/*
 * Stand-in for the xUtils 2 request type: a small replacement written for this project, holding only the
 * HTTP method the app sends.
 */
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        POST
    }
}
