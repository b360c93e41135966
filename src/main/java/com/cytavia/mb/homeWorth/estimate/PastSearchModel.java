/*
 * Holds one past search entry (a date and a price text) that also acts as its own Comparator, so
 * any instance can be passed to a sort. compare ignores the receiver and ranks two entries by the
 * number before the first space in their price. In the unit-scaling branch, "thousands" values are
 * divided by 100 and "crore" values multiplied by 100000, while "lacs" and anything else are left
 * as parsed. Higher values sort first.
 */
package com.cytavia.mb.homeWorth.estimate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

public class PastSearchModel implements Comparator<PastSearchModel>, Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("date")
    private String date;

    @SerializedName("price")
    private String price;

    private int rank;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    // Sorts by price descending, converting the unit suffix to lacs first
    @Override
    public int compare(PastSearchModel o1, PastSearchModel o2) {

        // The outer catch turns any unexpected failure into 0, so a bad entry compares as equal
        // and does not abort the sort.
        try {

            String unitStr1 = "";
            int index1 = 0;
            try {
                // "45 Lacs" gives index 2 and unit " Lacs" with its leading space. With no space,
                // the index is reset to 0, and a null price throws inside this try and also ends
                // with index 0.
                index1 = o1.getPrice().indexOf(" ");
                if (index1 != -1) {
                    unitStr1 = o1.getPrice().substring(index1, o1.getPrice().length());
                } else {
                    index1 = 0;
                }
            } catch (Exception e) {
                index1 = 0;
            }
            String unitStr2 = "";
            int index2 = 0;
            try {
                index2 = o2.getPrice().indexOf(" ");
                if (index2 != -1) {
                    unitStr2 = o2.getPrice().substring(index2, o2.getPrice().length());
                } else {
                    index2 = 0;
                }
            } catch (Exception e) {
                index2 = 0;
            }

            double o1Price = 0;
            double o2Price = 0;

            // The first branch parses without scaling and the second branch scales. Both parse the
            // same prefix substring(0, index).
            if (unitStr1.trim().equalsIgnoreCase(unitStr2)) {

                try {
                    // With index 0 the prefix is empty, parseDouble throws NumberFormatException,
                    // and a price with no space counts as 0.0. A null price throws
                    // NullPointerException instead, which the outer catch turns into 0.
                    o1Price = Double.parseDouble(o1.getPrice().substring(0, index1));
                } catch (NumberFormatException e) {
                    o1Price = 0.0;
                }

                try {
                    o2Price = Double.parseDouble(o2.getPrice().substring(0, index2));
                } catch (NumberFormatException e) {
                    o2Price = 0.0;
                }

            } else {

                try {
                    o1Price = Double.parseDouble(o1.getPrice().substring(0, index1));
                } catch (NumberFormatException e) {
                    o1Price = 0.0;
                }
                try {
                    o2Price = Double.parseDouble(o2.getPrice().substring(0, index2));
                } catch (NumberFormatException e) {
                    o2Price = 0.0;
                }

                // For example, "50 Thousands" becomes 0.5, "45 Lacs" stays 45 and "2 Crore"
                // becomes 200000.
                if (!unitStr1.trim().equalsIgnoreCase("lacs")) {
                    if (unitStr1.trim().equalsIgnoreCase("thousands")) {
                        o1Price = o1Price / 100;

                    } else if (unitStr1.trim().equalsIgnoreCase("crore")) {
                        o1Price = o1Price * 100000;
                    }
                }

                if (!unitStr2.trim().equalsIgnoreCase("lacs")) {

                    if (unitStr2.trim().equalsIgnoreCase("thousands")) {
                        o2Price = o2Price / 100;
                    } else if (unitStr2.trim().equalsIgnoreCase("crore")) {
                        o2Price = o2Price * 100000;
                    }
                }

            }
            // Returning -1 when o1 is larger puts higher prices first.
            if (o1Price == o2Price) {
                return 0;
            } else if (o1Price > o2Price) {
                return -1;
            } else {
                return 1;
            }
        } catch (Exception e) {
            return 0;
        }
    }

}
