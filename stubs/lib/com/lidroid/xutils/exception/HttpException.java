/*
 * Stand-in for the xUtils 2 HTTP client's error: a small replacement written for this project, with only
 * the members the app calls (an IO error, or an HTTP status outside 2xx with its code).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
