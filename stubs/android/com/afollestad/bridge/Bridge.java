// Stand-in for the HTTP client com.afollestad.bridge (no registry serves it): builds one call, runs it off the main thread.
package com.afollestad.bridge;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Bridge {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });

    private final String method;
    private final String url;
    private List<String[]> fields;
    private boolean multipart;
    private int connectTimeout = 30000;
    private int readTimeout = 30000;

    public static Bridge get(String url) {
        return new Bridge("GET", url);
    }

    public static Bridge post(String url) {
        return new Bridge("POST", url);
    }

    private Bridge(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Bridge body(Form form) {
        fields = form.fields;
        multipart = false;
        return this;
    }

    public Bridge body(MultipartForm form) {
        fields = form.fields;
        multipart = true;
        return this;
    }

    public Bridge connectTimeout(int ms) {
        connectTimeout = ms;
        return this;
    }

    public Bridge readTimeout(int ms) {
        readTimeout = ms;
        return this;
    }

    public void asString(ResponseConvertCallback<String> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Response r;
            BridgeException e = null;
            try {
                r = execute();
                if (r.code >= 400) e = new BridgeException("HTTP " + r.code + " from " + url, null);
            } catch (Exception cause) {
                r = new Response(0, null);
                e = new BridgeException(cause.getMessage(), cause);
            }
            Response response = r;
            BridgeException error = e;
            main.post(() -> callback.onResponse(response, error == null ? response.asString() : null, error));
        });
    }

    private Response execute() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod(method);
            c.setConnectTimeout(connectTimeout);
            c.setReadTimeout(readTimeout);
            String boundary = "----StandIn" + System.nanoTime();
            byte[] body = encode(boundary).getBytes(StandardCharsets.UTF_8);
            if (fields != null) {
                c.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
                        : "application/x-www-form-urlencoded; charset=UTF-8");
            }
            if ("POST".equals(method)) {
                c.setDoOutput(true);
                c.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) read.write(buf, 0, n);
                in.close();
            }
            return new Response(code, new String(read.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }

    private String encode(String boundary) throws IOException {
        if (fields == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String[] f : fields) {
            if (multipart) {
                sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(f[0]).append("\"\r\n\r\n").append(f[1]).append("\r\n");
            } else {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(f[0], "UTF-8")).append('=').append(URLEncoder.encode(f[1], "UTF-8"));
            }
        }
        if (multipart) sb.append("--").append(boundary).append("--\r\n");
        return sb.toString();
    }
}
