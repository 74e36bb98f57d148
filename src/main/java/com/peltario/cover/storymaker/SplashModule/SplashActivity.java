/*
 * Splash screen that checks the network, settles the ad configuration in AppConfig.appInfo and
 * then opens NewHomeActivity. With no network it shows a retry layout and checks again two seconds
 * after each tap. With network it either fetches ad settings from the server or, once
 * onAdsFallback has set fallbackMode, skips the request and stores a local configuration with ads
 * disabled. Every successful route ends in openHomeDelayed, and the choice is also written to the
 * isAdsDisabled preference. The ConnectionListener callbacks all lead back into
 * updateConnectionView, which drives the flow.
 */
package com.peltario.cover.storymaker.SplashModule;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.peltario.cover.storymaker.AppMainApplication;
import com.peltario.cover.storymaker.HomeModule.NewHomeActivity;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.appmanage.model.AdmobAdsId;
import com.peltario.cover.storymaker.appmanage.model.AppInfo;
import com.peltario.cover.storymaker.appmanage.model.AppResponse;
import com.peltario.cover.storymaker.ads.AppConfig;
import com.peltario.cover.storymaker.presenter.AdsPresenter;
import com.peltario.cover.storymaker.presenter.ConnectionListener;
import com.peltario.cover.storymaker.helper.StoryUtils;
import com.peltario.cover.storymaker.utils.PreferenceClass;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements ConnectionListener {
    RelativeLayout splashLayout;
    RelativeLayout noInternetLayout;
    Button retryButton;
    AdsPresenter adsPresenter;
    private PreferenceClass preferenceClass;
    /**
     * Set by onAdsFallback and never cleared here; once it is true, every later pass skips the
     * server and marks ads disabled.
     */
    boolean fallbackMode = false;

    private void initPresenter() {
        // Built with this activity as its listener; onDestroy releases it.
        this.adsPresenter = new AdsPresenter(AppMainApplication.getInstance(), this);
    }

    private void updateConnectionView() {
        // The listener is set again on every pass. A tap hides the offline layout, shows the
        // splash and runs the check again after 2000 ms.
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noInternetLayout.setVisibility(View.GONE);
                splashLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateConnectionView();
                    }
                }, 2000);
            }
        });
        if (StoryUtils.isNetworkAvailable()) {
            this.noInternetLayout.setVisibility(View.GONE);
            this.splashLayout.setVisibility(View.VISIBLE);
            if(fallbackMode) {
                // commit writes synchronously, so the flag is stored before the configuration step
                // and the delayed start of the home screen.
                SharedPreferences.Editor editor = preferenceClass.getPreference().edit();
                editor.putBoolean("isAdsDisabled", true);
                editor.commit();
                onAdsConfigured();
            }else{
                SharedPreferences.Editor editor = preferenceClass.getPreference().edit();
                editor.putBoolean("isAdsDisabled", false);
                editor.commit();
                fetchAdvertisement();
            }
        } else {
            this.noInternetLayout.setVisibility(View.VISIBLE);
            this.splashLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionResult(boolean connected) {
        // Checks again unless the connection is up and fallback is already active. A lost
        // connection shows the offline layout, and a good one leads to the fetch only outside
        // fallback.
        if (!connected || !fallbackMode) {
            updateConnectionView();
        }
    }

    @Override
    public void onAdsFallback(String reason) {
        fallbackMode = true;
        updateConnectionView();
    }

    public void onAdsConfigured() {
        ArrayList<AdmobAdsId> adsIds = new ArrayList<>();
        // A single entry built from string resources; the interstitial id fills both the second
        // and the fourth slot.
        adsIds.add(new AdmobAdsId(getResources().getString(R.string.banner_ad_unit_id), getResources().getString(R.string.interstitial_ad_unit_id), getResources().getString(R.string.native_ad_unit_id), getResources().getString(R.string.interstitial_ad_unit_id)));
        if(fallbackMode){
            // "4" is the ads type for which PosterAdapter hides both the pro and the free badges.
            AppConfig.appInfo = new AppInfo("4", adsIds, null);
            SharedPreferences.Editor editor = preferenceClass.getPreference().edit();
            editor.putBoolean("isAdsDisabled", true);
            editor.commit();
        }else{
            // Outside fallback, this method is reached from fetchAdvertisement's error and
            // bad-response paths.
            AppConfig.appInfo = new AppInfo("1", adsIds, null);
        }
        openHomeDelayed();
    }

    @Override
    public void onLoadError(String message) {
        updateConnectionView();
    }

    public void fetchAdvertisement() {
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppMainApplication.apiBaseUrl + "poster/advertisement");
        // Sends the API key and this app's package name as form fields.
        request.addBodyParameter("api_key", com.peltario.cover.storymaker.ads.security.KeyDecoder.decode(AppMainApplication.getInstance().encodedApiKey));
        request.addBodyParameter("package", getPackageName());
        request.setTag("test");
        request.setPriority(Priority.MEDIUM);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError error) {
                // A failed request falls back to the locally built configuration.
                onAdsConfigured();
            }

            @Override
            public void onResponse(JSONObject json) {
                AppResponse appResponse = new Gson().fromJson(json.toString(), AppResponse.class);
                // Only status 200 is accepted, and the first element of data becomes the app info.
                // An empty or missing data list throws inside the try, is caught and falls through
                // to the local setup.
                if (appResponse != null && appResponse.getStatus().intValue() == 200) {
                    try {
                        AppConfig.appInfo = appResponse.getData().get(0);
                        openHomeDelayed();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // any failure falls back to the locally configured ad units
                onAdsConfigured();

            }
        });
    }

    public void openHomeDelayed() {
        // Waits 1000 ms, then starts the home screen and finishes this activity so that Back does
        // not return to the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, NewHomeActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is requested before super.onCreate and before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.preferenceClass = new PreferenceClass(this);
        this.splashLayout = findViewById(R.id.rl_splash);
        this.noInternetLayout = findViewById(R.id.rl_no_internet);
        this.retryButton = findViewById(R.id.btn_retry);
        // onCreate runs on the main thread, where runOnUiThread runs its action at once, so the
        // presenter exists by the time onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initPresenter();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on initPresenter having run during onCreate.
        this.adsPresenter.release();
    }
}
