package com.cytavia.mb.homeWorth.util;

import android.content.Context;
import android.os.AsyncTask;

import com.cytavia.mb.homeWorth.notification.NotificationTable;
import com.cytavia.mb.homeWorth.recentsearch.RecentSearchTable;

/**
 * Reads a list from the database off the main thread and hands it to the listener. Mode 1 reads
 * the recent searches, 2 the notifications and 3 the recent searches shown on the home screen.
 */
public class DataLoaderTask extends AsyncTask<Void, Void, Object> {

    private Context context;
    private DataLoaderListener listener;
    private byte mode;

    public DataLoaderTask(Context context, DataLoaderListener listener, byte mode) {
        this.context = context;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    protected Object doInBackground(Void... params) {
        switch (mode) {
            case 1:
                return new RecentSearchTable(context).getRecentSearch();
            case 2:
                return new NotificationTable(context).getNotification();
            case 3:
                return new RecentSearchTable(context).getRecentSearchRecord();
            default:
                return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        listener.onDataLoaded(result);
    }
}
