/* Replacement for Fast Android Networking (see AndroidNetworking): a request and its builder. */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ANRequest {
    private final String url;
    private final Map<String, String> bodyParameters;

    ANRequest(PostRequestBuilder builder) {
        this.url = builder.url;
        this.bodyParameters = builder.bodyParameters;
    }

    /** POSTs the form fields on a worker thread; the answer or the error comes on the main thread. */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final JSONObject json = new JSONObject(post());
                main.post(() -> listener.onResponse(json));
            } catch (final ANError e) {
                main.post(() -> listener.onError(e));
            } catch (final Exception e) {
                main.post(() -> listener.onError(new ANError(0, e.toString(), e)));
            }
        }).start();
    }

    private String post() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : bodyParameters.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
        }
        connection.disconnect();
        if (status >= 400) {
            throw new ANError(status, body.toString("UTF-8"), null);
        }
        return body.toString("UTF-8");
    }

    public static class PostRequestBuilder {
        private final String url;
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
