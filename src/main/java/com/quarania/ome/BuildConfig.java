package com.quarania.ome;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
