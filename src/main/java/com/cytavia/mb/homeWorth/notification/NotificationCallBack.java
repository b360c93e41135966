/*
 * Callback handing loaded data over as a plain Object, which implementers must cast to the type
 * they expect.
 */
package com.cytavia.mb.homeWorth.notification;

public interface NotificationCallBack {
    void onLoadData(Object data);
}
