// Stand-in for the Razorpay custom-UI SDK (see BaseRazorpay): an installed app that can pay by UPI.
package com.razorpay;

public class ApplicationDetails {
    private final String appName;
    private final String packageName;
    private final String iconBase64;

    ApplicationDetails(String appName, String packageName, String iconBase64) {
        this.appName = appName;
        this.packageName = packageName;
        this.iconBase64 = iconBase64;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconBase64() {
        return iconBase64;
    }

    @Override
    public String toString() {
        return appName + " (" + packageName + ")";
    }
}
