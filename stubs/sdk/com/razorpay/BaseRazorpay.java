// Stand-in for the Razorpay custom-UI SDK (com.razorpay:customui), which no registry here serves. It checks
// the fields the app gives it, lists the installed UPI apps and asks a stand-in gateway for the payment
// methods, but it takes no payment: every submitted payment ends unpaid, in the app's onPaymentError.
package com.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseRazorpay {

    public interface ValidationListener {
        void onValidationSuccess();

        void onValidationError(Map<String, String> error);
    }

    public interface PaymentMethodsCallback {
        void onPaymentMethodsReceived(String result);

        void onError(String error);
    }

    /** The installed apps that answer a upi://pay intent, with their icons as Base64 PNG. */
    public static void getAppsWhichSupportUpi(Activity activity, RzpUpiSupportedAppsCallback callback) {
        PackageManager pm = activity.getPackageManager();
        List<ApplicationDetails> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)) {
            apps.add(new ApplicationDetails(info.loadLabel(pm).toString(), info.activityInfo.packageName,
                    iconBase64(info.loadIcon(pm))));
        }
        callback.onReceiveUpiSupportedApps(apps);
    }

    private static String iconBase64(Drawable icon) {
        int w = Math.max(1, icon.getIntrinsicWidth()), h = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, w, h);
        icon.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
