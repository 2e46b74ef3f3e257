/*
 * Sends one form-encoded POST per call on a new thread and reports back on the caller's activity's
 * UI thread. Once the request completes or fails with an I/O error, the callback receives
 * onResponse with the body of an HTTP 200 answer. Otherwise it receives onFailure with "HTTP
 * <code>" or the error's message. onFinish then follows in either case.
 */
package com.zenvono.pay.net;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class HttpClient {

    /**
     * Posts the params form-encoded on a background thread; the callback runs on the activity's UI
     * thread.
     */
    public void send(final Activity activity, final String url, final ResponseCallback callback,
                     final HashMap<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A non-null response selects onResponse. Otherwise onFailure receives error,
                // which can be null if the exception carried no message.
                String response = null;
                String error = null;
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // Pairs are joined with '&', and a null value is sent as empty. For
                        // example, {account=a b} gives account=a+b, because URLEncoder encodes a
                        // space as '+'. The pair order follows HashMap iteration.
                        if (body.length() > 0)
                            body.append('&');
                        body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                        response = scanner.hasNext() ? scanner.next() : "";
                    } else {
                        error = "HTTP " + connection.getResponseCode();
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    error = e.getMessage();
                }
                // The results are copied into finals so the UI-thread Runnable can capture them.
                final String result = response;
                final String failure = error;
                // The callbacks run on the activity's UI thread, so they may touch views. The
                // Runnable is posted even if the activity has finished by then.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null)
                            callback.onResponse(url, result);
                        else
                            callback.onFailure(url, failure);
                        callback.onFinish();
                    }
                });
            }
        }).start();
    }
}
