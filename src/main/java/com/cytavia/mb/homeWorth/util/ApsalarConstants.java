package com.cytavia.mb.homeWorth.util;

/**
 * Apsalar account credentials: placeholders, the real ones are not part of the sources.
 */
public class ApsalarConstants {
    public static final String APSALAR_API_KEY = "apsalar-api-key";
    public static final String APSALAR_SECRET = "apsalar-secret";
}
