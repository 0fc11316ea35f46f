// Part of the stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves (see README).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

/**
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * the callback of ANRequest.getAsJSONObject, always called on the main thread.
 */
public interface JSONObjectRequestListener {

    void onResponse(JSONObject response);

    void onError(ANError anError);
}
