/*
 * Reads and writes the app's default SharedPreferences through static helpers. The preferences are
 * looked up from the application instance on every call, so callers never pass a Context. Named
 * getters and setters wrap fixed keys, each getter supplies its own default, and every write is
 * saved with apply.
 */
package com.weldaria.oyerider.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.weldaria.oyerider.OyeRiderApplication;

public class SessionPrefs {

    /**
     * Removes every key in the default preferences file, including keys written there by code
     * outside this class.
     */
    public static void clearAll() {
        getPrefs().edit().clear().apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    private static Context getAppContext() {
        // Relies on OyeRiderApplication.instance being set before any method here runs; while it
        // is null, every call throws a NullPointerException.
        return OyeRiderApplication.instance.getApplicationContext();
    }

    public static String getEmail() {
        // A missing value comes back as an empty string here, but as null from getMobile,
        // getAccessToken and the token getters, so callers must check for the right case.
        return getString("email", "");
    }

    public static String getFirebaseAuthToken() {
        return getString("firebaseAuthToken", null);
    }

    public static long getLong(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public static String getMobile() {
        return getString("mobile", null);
    }

    public static String getPaytmAccessToken() {
        return getString("paytm_access_token", null);
    }

    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(getAppContext());
    }

    public static String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static String getAccessToken() {
        return getString("access_token", null);
    }

    public static String getUid() {
        return getString("uid", "");
    }

    public static String getUserName() {
        return getString("userName", "");
    }

    public static String getUserPicThumbnail() {
        // When no thumbnail is stored, this returns the literal "abc" rather than an empty string
        // or null.
        return getString("userPicThumbnail", "abc");
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read that
        // follows sees the value even before it is saved.
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static void setEmail(String value) {
        getPrefs().edit().putString("email", value).apply();
    }

    public static void setFirebaseAuthToken(String value) {
        getPrefs().edit().putString("firebaseAuthToken", value).apply();
    }

    public static void setMobile(String value) {
        getPrefs().edit().putString("mobile", value).apply();
    }

    public static void setPaytmAccessToken(String value) {
        getPrefs().edit().putString("paytm_access_token", value).apply();
    }

    public static void setAccessToken(String accessToken) {
        getPrefs().edit().putString("access_token", accessToken).apply();
    }

    public static void setUid(String uid) {
        getPrefs().edit().putString("uid", uid).apply();
    }

    public static void setUserName(String userName) {
        getPrefs().edit().putString("userName", userName).apply();
    }

    public static void setUserPicThumbnail(String imageUrl) {
        getPrefs().edit().putString("userPicThumbnail", imageUrl).apply();
    }

    public static void setUserPicUrl(String url) {
        getPrefs().edit().putString("userPicUrl", url).apply();
    }
}
