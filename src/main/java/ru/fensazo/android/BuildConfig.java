package ru.fensazo.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "ru.fensazo.android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "global";
    public static final int VERSION_CODE = 410;
    public static final String VERSION_NAME = "4.2.4";
    public static final boolean MENU_WITH_ICONS = false;
    public static final boolean HAS_SOCIALS = true;
}
