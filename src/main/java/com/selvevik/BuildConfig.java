package com.selvevik;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.selvevik";
    public static final String BUILD_DATE = "2026-05-21T09:55:58Z";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 100408;
    public static final String VERSION_NAME = "1.0.408";
}
