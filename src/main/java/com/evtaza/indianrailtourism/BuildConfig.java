package com.evtaza.indianrailtourism;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
