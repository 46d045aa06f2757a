/*
 * Stand-in for the xUtils 2 multipart entity: a small replacement written for this project, with only the
 * members the app calls. The multipart encoding is done by the httpmime library.
 */
package com.lidroid.xutils.http.client.multipart;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
    public MultipartEntity(HttpMultipartMode mode) {
        super(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);
    }
}
