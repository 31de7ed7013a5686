package com.ixvirex.lyricsos;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
