package de.zendatro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
