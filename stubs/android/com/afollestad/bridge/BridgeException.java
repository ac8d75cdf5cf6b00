// Stand-in for the HTTP client com.afollestad.bridge (no registry serves it): failed call.
package com.afollestad.bridge;

public class BridgeException extends Exception {
    public BridgeException(String message, Throwable cause) {
        super(message, cause);
    }
}
