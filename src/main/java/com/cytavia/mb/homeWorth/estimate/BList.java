/*
 * One sale listing, the buy-side twin of RList: Gson fills it from the same short keys, and it is
 * Serializable like RList.
 */
package com.cytavia.mb.homeWorth.estimate;

public class BList extends RList {
}
