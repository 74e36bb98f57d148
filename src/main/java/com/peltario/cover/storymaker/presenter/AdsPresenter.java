/*
 * Registers a connectivity receiver on the application and posts one check to the main looper. A
 * null listener marks it as stopped: check and the receiver then do nothing, and release nulls it
 * and unregisters only once, so a second release is harmless.
 */
package com.peltario.cover.storymaker.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.peltario.cover.storymaker.AppMainApplication;
import com.peltario.cover.storymaker.helper.StoryUtils;

/**
 * Checks connectivity for the splash once it is created: with no ads server set it reports the
 * fallback, else the connection state. While it lives, losing the connection is reported as a
 * load error. release() stops it.
 */
public class AdsPresenter {
    private final AppMainApplication application;
    private ConnectionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on every connectivity broadcast but reports only a lost network; getting the
            // connection back is not reported.
            if (listener != null && !StoryUtils.isNetworkAvailable()) {
                listener.onLoadError("connection lost");
            }
        }
    };

    public AdsPresenter(AppMainApplication application, ConnectionListener listener) {
        this.application = application;
        this.listener = listener;
        application.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Posted, so check runs on the main thread in a later message rather than inside the
        // constructor.
        handler.post(new Runnable() {
            @Override
            public void run() {
                check();
            }
        });
    }

    private void check() {
        if (listener == null) {
            return;
        }
        // A null or empty ads server URL reports the fallback without checking the network.
        if (TextUtils.isEmpty(AppMainApplication.apiBaseUrl)) {
            listener.onAdsFallback("no ads server set");
        } else {
            listener.onConnectionResult(StoryUtils.isNetworkAvailable());
        }
    }

    public void release() {
        if (listener != null) {
            listener = null;
            application.unregisterReceiver(connectivityReceiver);
        }
    }
}
