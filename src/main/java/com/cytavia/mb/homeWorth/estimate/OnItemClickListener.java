package com.cytavia.mb.homeWorth.estimate;

/**
 * Callback for a tapped item, carrying its position and label.
 */
public interface OnItemClickListener {


    void onItemClick(int position, String label);
}
