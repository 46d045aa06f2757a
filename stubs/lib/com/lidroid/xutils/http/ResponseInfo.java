/*
 * Stand-in for the xUtils 2 response holder: a small replacement written for this project, with only the
 * member the app reads (the answer's text in result).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
