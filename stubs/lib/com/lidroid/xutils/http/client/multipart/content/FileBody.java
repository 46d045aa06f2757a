/*
 * Stand-in for the xUtils 2 multipart file part: a small replacement written for this project, with only
 * the constructor the app calls; the httpmime library writes the part.
 */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {
    public FileBody(File file) {
        super(file);
    }
}
