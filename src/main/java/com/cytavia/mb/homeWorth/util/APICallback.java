package com.cytavia.mb.homeWorth.util;

/**
 * Receives the parsed response of an APIHandler request, with the request code it was sent with.
 */
public interface APICallback {
    void getApiResult(Object result, int requestCode);
}
