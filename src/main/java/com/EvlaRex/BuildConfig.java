package com.EvlaRex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
