/*
 * Stand-in for the xUtils 2 multipart mode: a small replacement written for this project, with only the
 * mode the app uses.
 */
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
    BROWSER_COMPATIBLE
}
