/*
 * Builds one notification at construction from an icon, title, text and tap intent. Posts or
 * cancels it under a fixed id through the system NotificationManager. The built Notification is
 * exposed so callers can change fields such as flags and then post it again.
 */
package com.zenlelix.suedtirolFM.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class MusicStreamNotification{
    private Context context;
    private Notification notification;
    private int id;

    public MusicStreamNotification(Context context,
                                   int id,
                                   int resourceIdentifierSmallIcon,
                                   String title,
                                   String description,
                                   Intent intent){
        this.context = context;
        this.id = id;
        this.notification = new NotificationCompat.Builder(context)
                                        .setSmallIcon(resourceIdentifierSmallIcon)
                                        .setContentTitle(title)
                                        .setContentText(description).build();
        // Tapping the notification starts the given intent as an activity, sent through a
        // PendingIntent with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        this.notification.contentIntent = pendingIntent;
    }

    /**
     * Posting again with the same id replaces the shown notification, which is how changed flags
     * take effect.
     */
    public void notifyNotification(){
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public void cancelNotification(){
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    public Notification getNotification(){
        return notification;
    }
}
