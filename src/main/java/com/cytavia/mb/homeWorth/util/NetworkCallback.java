/*
 * Callback that NetworkDialog fires on a successful retry, passing its URL or "1".
 */
package com.cytavia.mb.homeWorth.util;

public interface NetworkCallback {
    public void callBack(String retryValue);
}
