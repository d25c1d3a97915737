/*
 * String keys for settings fields. SettingsController.save switches on them to choose how a value
 * is stored, and PUSH, WIFI and KEEP_SCREEN are also used as preference keys. Because they are
 * compile-time constants they can serve as case labels, and each value must stay distinct or those
 * switches will not compile.
 */
package com.github.gallera.corelib.widgets.blocks.settings;

public class FieldNames {
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String MAIL = "mail";
    public static final String PASSWORD = "password";
    public static final String PHONE = "phone";
    public static final String SEX = "gender";
    public static final String BIRTHDAY = "birthday";
    public static final String CITY = "city_id";
    public static final String AVATAR = "avatar";
    public static final String PUSH = "push";
    public static final String KEEP_SCREEN = "keepscreen";
    public static final String WIFI = "wifi";
    public static final String VK = "vk";
    public static final String GOOGLE = "google";
    public static final String FB = "fb";
    public static final String YANDEX = "yandex";
    public static final String CATEGORIES = "categories";
    public static final String SUBSCRIPTION = "SUBSCRIPTION";
}
