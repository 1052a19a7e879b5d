package com.evnevo.soccerexpressappsniap;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
