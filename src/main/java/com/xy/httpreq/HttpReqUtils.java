package com.xy.httpreq;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the requests to the back end one after another on a background thread, and hands each
 * answer to its callback on that thread.
 */
public class HttpReqUtils {

    public interface HttpCallBack {
        void onSuccess(String res);

        void OnFailure(String error);
    }

    private static HttpReqUtils httpReqUtils;
    /**
     * One worker thread runs the requests one at a time, in the order they were given. The tests
     * rely on that order, and a slow request holds up every later one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so that two threads can't each make an instance with its own executor.
     */
    public static synchronized HttpReqUtils getInstance() {
        if (null == httpReqUtils) {
            httpReqUtils = new HttpReqUtils();
        }
        return httpReqUtils;
    }

    // GET with the map, if any, as the URL-encoded query.
    public void GetReq(String url, Map<String, String> map, HttpCallBack httpCallBack) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Keys and values are URL-encoded here. "c 1" goes out as "c%201".
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        request("GET", builder.build().toString(), null, httpCallBack);
    }

    // POST of the body as UTF-8 JSON.
    public void PostReq(String url, String body, HttpCallBack httpCallBack) {
        request("POST", url, body, httpCallBack);
    }

    // A 2xx answer's body goes to onSuccess; any other status, or an exception, to OnFailure.
    private void request(String method, String url, String body, HttpCallBack httpCallBack) {
        // Callbacks run on this worker thread, not the main thread, so UI work has to be posted
        // from them.
        executor.execute(() -> {
            String res;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                // Only a non-null body opens the output stream, so a GET sends no body.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = connection.getResponseCode();
                // Integer division keeps the first digit: 204 passes, while 302 and 500 throw.
                if (status / 100 != 2) {
                    throw new IOException("HTTP " + status);
                }
                try (InputStream in = connection.getInputStream()) {
                    res = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                // The error text is the exception's toString, e.g. "java.io.IOException: HTTP
                // 500".
                httpCallBack.OnFailure(e.toString());
                return;
            }
            // This call is outside the try, so an exception from onSuccess is never turned into
            // OnFailure.
            httpCallBack.onSuccess(res);
        });
    }
}
