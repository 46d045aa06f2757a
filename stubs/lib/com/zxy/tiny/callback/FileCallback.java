/*
 * Stand-in for the Tiny image compressor's file callback: a small replacement written for this project,
 * with only the member the app implements. Called on the main thread.
 */
package com.zxy.tiny.callback;

public interface FileCallback {
    // isSuccess 为 false 时 outfile 为 null
    void callback(boolean isSuccess, String outfile);
}
