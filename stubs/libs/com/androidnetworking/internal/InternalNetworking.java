// Part of the stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves (see README).
package com.androidnetworking.internal;

import okhttp3.OkHttpClient;

/**
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * holds the one OkHttp client shared by ANRequest and ANImageView.
 */
public final class InternalNetworking {

    private static OkHttpClient client;

    private InternalNetworking() {
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // The client here uses OkHttp's default timeouts, while the library's default client
            // uses longer 60-second ones.
            client = new OkHttpClient();
        }
        return client;
    }
}
