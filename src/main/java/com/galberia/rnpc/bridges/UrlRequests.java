/*
 * Wraps a URL in an OkHttp request with the builder's defaults, which are GET and no headers.
 */
package com.galberia.rnpc.bridges;

import android.content.Context;

import java.net.URL;

import okhttp3.Request;

public class UrlRequests {
    public static Request createRequest(Context context, URL url) {
        return new Request.Builder().url(url).build();
    }
}
