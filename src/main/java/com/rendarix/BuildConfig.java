package com.rendarix;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.rendarix";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 16;
    public static final String VERSION_NAME = "2.5";
    // Fields from the variant
    public static final String SALTED_KEY = "SALTED_KEY_PLACEHOLDER";
    public static final String SERVER_URL = "https://api.server.example/app/";
    public static final String MEDIA_URL = "http://media-bucket.example/";
}
