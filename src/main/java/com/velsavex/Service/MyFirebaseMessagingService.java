/*
 * Handles incoming Firebase Cloud Messaging messages along two independent paths. A notification
 * payload's body is rebroadcast locally with a sound, but only while the app is in the foreground.
 * A data payload is parsed as JSON and passed to handlePushPayload, which reads a nested "data"
 * object and shows a system notification, with or without an image. In the foreground that
 * notification carries a "pushNotification" action intent. In the background it opens
 * ResearchTipsActivity or NotificationActivity, chosen by the payload's "screen" value. Parse and
 * lookup failures are logged and the message is dropped.
 */
package com.velsavex.Service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velsavex.Activity.NotificationActivity;
import com.velsavex.Activity.ResearchTipsActivity;
import com.velsavex.ui.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Rebuilt on every background data message, so it only ever holds the intent for the most
     * recent one.
     */
    public Intent activityIntent = null;
    /**
     * Replaced by a new NotificationHelper each time a notification is shown; only the last
     * instance is kept.
     */
    private NotificationHelper notificationHelper;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null)
            return;

        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            // A message can carry both payloads, in which case this broadcast and the data
            // handling below both run.
            broadcastPushMessage(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // Any exception from building the JSON or handling it lands in the catch below,
                // which only logs it, so one bad message never stops the service.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handlePushPayload(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * When the app is in the background this method does nothing: no broadcast, no sound and no
     * system notification for a notification-only payload.
     */
    private void broadcastPushMessage(String message) {
        if (!NotificationHelper.isAppInBackground(getApplicationContext())) {
            // app is in foreground, fire the broadcast
            Intent intent = new Intent("pushNotification");
            intent.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            new NotificationHelper(getApplicationContext()).playNotificationSound();
        }
    }


    private void handlePushPayload(JSONObject json) {
        // json string > message
        Log.e(TAG, "push json: " + json.toString());
        try {
            // Expects {"data": {title, message, is_background, image, timestamp, payload:
            // {screen}}}; any missing key makes getString, getBoolean or getJSONObject throw
            // JSONException, and then no notification is shown.
            JSONObject data = json.getJSONObject("data");
            String title = data.getString("title");
            String message = data.getString("message");
            boolean isBackground = data.getBoolean("is_background");
            String imageUrl = data.getString("image");
            String timestamp = data.getString("timestamp");
            JSONObject payload = data.getJSONObject("payload");
            String screen = payload.getString("screen");
            Log.e(TAG, "title: " + title);
            Log.e(TAG, "message: " + message);
            Log.e(TAG, "isBackground: " + isBackground);
            Log.e(TAG, "payload: " + payload.toString());
            Log.e(TAG, "screen: " + screen);
            Log.e(TAG, "imageUrl: " + imageUrl);
            Log.e(TAG, "timestamp: " + timestamp);


            // The branch follows the app's actual state from NotificationHelper, not the
            // is_background field, which is only logged.
            if (!NotificationHelper.isAppInBackground(getApplicationContext())) {
                // app is in foreground, fire the broadcast
                Intent intent = new Intent("pushNotification");
                intent.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                // TextUtils.isEmpty is true for null or "", so an empty "image" value falls back
                // to the plain notification.
                if (TextUtils.isEmpty(imageUrl)) {
                    showNotification(getApplicationContext(), title, message, timestamp, intent);
                } else {
                    showNotificationWithImage(getApplicationContext(), title, message, timestamp, intent, imageUrl);
                }
            } else {
                // app is in background, personalise the push notification action
                if (screen.equals("recommendation")){
                    activityIntent = new Intent(getApplicationContext(), ResearchTipsActivity.class);
                    activityIntent.putExtra("message", message);
                }else{
                    activityIntent = new Intent(getApplicationContext(), NotificationActivity.class);
                    activityIntent.putExtra("message", message);
                }

                if (TextUtils.isEmpty(imageUrl)) {
                    showNotification(getApplicationContext(), title, message, timestamp, activityIntent);
                } else {
                    showNotificationWithImage(getApplicationContext(), title, message, timestamp, activityIntent, imageUrl);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    private void showNotification(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationHelper = new NotificationHelper(context);
        // setFlags replaces any flags already on the intent; NEW_TASK with CLEAR_TASK makes the
        // opened activity start a fresh task and clears what the app's task held.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotification(title, message, timeStamp, intent);
    }


    /**
     * Same as showNotification, except the image URL is passed through to the helper.
     */
    private void showNotificationWithImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotificationWithImage(title, message, timeStamp, intent, imageUrl);
    }
}
