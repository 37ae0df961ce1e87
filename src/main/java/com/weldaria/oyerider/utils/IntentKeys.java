/*
 * Collects string constants in one place so that senders and readers use the same spelling. The
 * fields are public static but not final, so any code can reassign one, and every later read then
 * sees the new value.
 */
package com.weldaria.oyerider.utils;

public class IntentKeys {
    public static String typeExtra = "Type";
    public static String nameExtra = "Name";
    public static String dataExtra = "data";
    public static String editPersonalDetail = "editPersonalDetail";
    public static String editAddressDetail = "editAddressDetail";
    public static String editMetroDetail = "editMetroDetail";
    public static String editEmergencyContactDetail = "editEmergencyContactDetail";

    /**
     * Unlike the other values, this one carries the package name as a prefix.
     */
    public static String notificationTypeExtra = "com.weldaria.oyerider.notificationType";
    public static String bookRideModel = "bookRideModel";
    public static String changeDestinationFlow = "changeDestinationFlow";
    public static String preSearchCategoriesStand = "preSearchCategoriesStand";
    public static String preSearchCategoriesStandAddress = "preSearchCategoriesStandAddress";

    public static String locateOnMap = "locateOnMap";

    public static String searchTabTitle = "searchTabTitle";
    public static String search = "Search";
    public static String preSearch = "PreSearch";
}
