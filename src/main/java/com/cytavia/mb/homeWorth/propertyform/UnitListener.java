/*
 * Receives the row chosen in CustomAreaUnitAdapter.
 */
package com.cytavia.mb.homeWorth.propertyform;

public interface UnitListener {
    void getUnitItem(int pos);
}
