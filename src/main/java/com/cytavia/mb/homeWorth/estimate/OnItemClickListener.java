package com.cytavia.mb.homeWorth.estimate;

/**
 * Callback for a tapped item, carrying its flag and detail URL.
 */
public interface OnItemClickListener {


    void onItemClick(int flag, String pdpurl);
}
