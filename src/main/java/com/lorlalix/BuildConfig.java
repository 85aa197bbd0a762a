package com.lorlalix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
