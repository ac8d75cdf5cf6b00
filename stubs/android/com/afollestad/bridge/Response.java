// Stand-in for the HTTP client com.afollestad.bridge (no registry serves it): status and body.
package com.afollestad.bridge;

public class Response {
    final int code;
    private final String body;

    Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public String asString() {
        return body;
    }
}
