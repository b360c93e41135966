package com.cytavia.mb.homeWorth.constants;

public class HomeWorthConstants {
    /**
     * Characters the auto-suggest needs before it asks the server.
     */
    public static final int MIN_CHAR = 3;
}
