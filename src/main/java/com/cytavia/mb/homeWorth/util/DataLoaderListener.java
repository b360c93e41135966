package com.cytavia.mb.homeWorth.util;

/**
 * Receives, on the main thread, the list that a DataLoaderTask read.
 */
public interface DataLoaderListener {
    void onDataLoaded(Object result);
}
