package com.melsalia.android.utils;

/**
 * Only constants; the delays are in milliseconds.
 */
public class AppConstants {

    // Milliseconds before a list starts loading, so the refresh spinner shows first.
    public static final long DELAY_TIME = 1000;
    // Milliseconds between a search being asked for and its request.
    public static final long SEARCH_DELAY = 500;
    // Most results one search asks for.
    public static final int SEARCH_LIMIT = 20;
}
