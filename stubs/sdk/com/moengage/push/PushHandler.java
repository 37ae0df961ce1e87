// Stand-in for the MoEngage SDK's default push handler (not served here): shows a campaign push as a
// notification and, when it is tapped, hands the payload to the app's MoEPushHelper listener, as the
// SDK's own click tracking would.
package com.moengage.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.moengage.pushbase.MoEPushHelper;

import java.util.Map;

/**
 * Unlike the MoEngage handler, which builds the notification from the campaign's templates and the
 * configured icons and reports impressions and clicks, this stub shows a plain notification with a
 * fixed system icon and, on tap, calls onHandleRedirection with a null activity.
 */
public class PushHandler {
    private static final String CLICK = "com.moengage.push.CLICK";
    private static final String CHANNEL = "moe_default_channel";

    private Context registeredWith;

    public synchronized void handlePushPayload(Context context, Map<String, String> payload) {
        Context app = context.getApplicationContext();
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : payload.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        MoEPushHelper.getInstance().getMessageListener().onMessageReceived(app, extras);
        if (registeredWith != app) {
            BroadcastReceiver onClick = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    MoEPushHelper.getInstance().getMessageListener().onHandleRedirection(null, intent.getExtras());
                }
            };
            IntentFilter filter = new IntentFilter(CLICK);
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(onClick, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(onClick, filter);
            }
            registeredWith = app;
        }
        int id = (payload.get("gcm_alert") + payload.get("moe_cid_attr")).hashCode();
        Intent click = new Intent(CLICK).setPackage(app.getPackageName()).putExtras(extras);
        PendingIntent tap = PendingIntent.getBroadcast(app, id, click, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= 26) {
            app.getSystemService(NotificationManager.class)
                    .createNotificationChannel(new NotificationChannel(CHANNEL, "Campaigns", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(payload.get("gcm_title"))
                .setContentText(payload.get("gcm_alert"))
                .setAutoCancel(true)
                .setContentIntent(tap);
        NotificationManagerCompat.from(app).notify(id, builder.build());
    }
}
