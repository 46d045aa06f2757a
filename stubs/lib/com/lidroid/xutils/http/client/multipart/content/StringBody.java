/*
 * Stand-in for the xUtils 2 multipart text part: a small replacement written for this project, with only
 * the constructor the app calls; the httpmime library writes the part.
 */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

@SuppressWarnings("deprecation")
public class StringBody extends org.apache.http.entity.mime.content.StringBody {
    public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
        super(text, charset);
    }
}
