/*
 * Binds the advertising-id service and waits on a latch until the connection callback stores the
 * binder. Service connection callbacks run on the main thread, so a call made from the main thread
 * waits out the timeout and fails. It then makes one raw binder call that carries the interface
 * token and reads the id string from the reply, and it unbinds on every exit after a successful
 * bind.
 */
package com.cytavia.mb.homeWorth.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the device's advertising id from the Play services advertising-id service. It blocks, so
 * it runs on a background thread, and it throws when the service is missing or does not answer.
 */
public final class AdvertisingIdClient {

    public static final class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // A one-element array lets the anonymous connection hand the binder back to this method.
        final IBinder[] binder = new IBinder[1];
        final CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // When the bind is refused, the method throws at once, without waiting and without
        // unbinding.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Advertising id service not available");
        }
        try {
            // await returns false after 10 seconds without a connection; the null check also
            // covers a connection that gave no binder.
            if (!connected.await(10, TimeUnit.SECONDS) || binder[0] == null) {
                throw new IllegalStateException("Advertising id service not connected");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // FIRST_CALL_TRANSACTION calls the service's first method, whose reply is read
                // here as a single string.
                binder[0].transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // Rethrows an exception the service wrote into the reply, before any string is
                // read.
                reply.readException();
                return new AdInfo(reply.readString());
            } finally {
                // Both parcels are recycled whether the call returns or throws.
                reply.recycle();
                data.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }
}
