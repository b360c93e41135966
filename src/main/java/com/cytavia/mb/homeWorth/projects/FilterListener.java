/*
 * Declares a single no-argument callback, filterCallBack(), for implementers.
 */
package com.cytavia.mb.homeWorth.projects;

public interface FilterListener {
    void filterCallBack();
}
