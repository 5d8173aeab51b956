package com.pribenex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
