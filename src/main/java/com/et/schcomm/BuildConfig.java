package com.et.schcomm;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
