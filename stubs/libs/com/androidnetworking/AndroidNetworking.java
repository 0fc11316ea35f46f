// Part of the stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves (see README).
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.internal.InternalNetworking;

/**
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * the static entry point. initialize keeps the application context and creates the shared
 * OkHttp client; get, post and upload start the three request builders.
 */
public class AndroidNetworking {

    private static Context context;

    private AndroidNetworking() {
    }

    public static void initialize(Context context) {
        AndroidNetworking.context = context.getApplicationContext();
        InternalNetworking.getClient();
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }
}
