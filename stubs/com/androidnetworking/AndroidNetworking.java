/*
 * Small replacement for the Fast Android Networking library (com.androidnetworking), which is not
 * served here. Only what the app calls: a form POST whose JSON answer reaches a listener on the
 * main thread.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public final class AndroidNetworking {
    private AndroidNetworking() {
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
