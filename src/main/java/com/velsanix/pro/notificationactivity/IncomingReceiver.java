/*
 * Opens NotificationScreenActivity from a broadcast that carries a serialized notification,
 * passing that object on so the screen can choose what to show.
 */
package com.velsanix.pro.notificationactivity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;

public class IncomingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.e("TEST RECEIVER");

            Intent i = new Intent(context, NotificationScreenActivity.class);
            i.addFlags(PendingIntent.FLAG_CANCEL_CURRENT);
            // Needed because a receiver's context is not an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A broadcast with no extras throws here and the catch swallows it, so no screen
            // opens.
            i.putExtra(Constant.NOTIFICATION_SUPERTASK, intent.getExtras().getSerializable(Constant.NOTIFICATION_SUPERTASK));
            intent.getExtras().clear();
            context.startActivity(i);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
