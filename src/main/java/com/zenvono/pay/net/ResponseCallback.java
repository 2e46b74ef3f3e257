package com.zenvono.pay.net;

/**
 * Answers of HttpClient.send, on the UI thread; onFinish comes last.
 */
public interface ResponseCallback {
    void onResponse(String url, String response);

    /**
     * Both answers are followed by onFinish, so cleanup needed after either belongs there.
     */
    void onFailure(String url, String response);

    void onFinish();
}
