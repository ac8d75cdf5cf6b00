// Stand-in for the HTTP client com.afollestad.bridge (no registry serves it): main-thread callback.
package com.afollestad.bridge;

@FunctionalInterface
public interface ResponseConvertCallback<T> {
    void onResponse(Response response, T object, BridgeException e);
}
