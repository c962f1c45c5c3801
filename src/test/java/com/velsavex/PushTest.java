/*
 * Runs the app's push services under Robolectric. Each test resolves the service the manifest
 * registers for a Firebase action, starts it with a built intent, then checks local broadcasts,
 * posted notifications and media playback. listen collects local broadcasts for an action, and
 * inFront sets this process's importance to foreground or cached. start clears notifications, runs
 * one start command and idles the main looper. push wraps a data payload as a JSON string under
 * the data extra, and posted requires exactly one notification.
 */
package com.velsavex;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;
import com.velsavex.Activity.NotificationActivity;
import com.velsavex.Activity.ResearchTipsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * The receiver stays registered for the rest of the test, so the returned list keeps growing
     * as matching broadcasts arrive.
     */
    private List<Intent> listen(String action) {
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    private void inFront(boolean front) {
        // A single process entry for this package with pid 1; only its importance changes between
        // calls.
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        me.importance = front ? IMPORTANCE_FOREGROUND : IMPORTANCE_CACHED;
        // Replaces the shadow ActivityManager's process list, so any reader of running processes
        // sees only this entry.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
    }

    /** Starts the service the manifest registers for the action, as the push host does. */
    private void start(String action, Bundle extras) throws Exception {
        // setPackage limits resolution to this app's own services.
        Intent intent = new Intent(action).setPackage(app.getPackageName()).putExtras(extras);
        // If no service is registered for the action, resolveService gives null and this line
        // throws NullPointerException.
        String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        // Clears earlier notifications so posted counts only what this start produces.
        manager.cancelAll();
        // Passes flags 0 and startId 1 to onStartCommand.
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().startCommand(0, 1);
        // Idles the main looper so work the service posted there has run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String image, String screen) throws Exception {
        // payload.screen picks the screen a background notification opens: recommendation or news
        // in the tests below.
        JSONObject data = new JSONObject().put("title", "Title").put("message", "Msg").put("is_background", false)
                .put("timestamp", "2024-05-01 10:00:00").put("payload", new JSONObject().put("screen", screen));
        Bundle extras = new Bundle();
        // A null image leaves the image key out entirely, while an empty string keeps the key.
        extras.putString("data", (image == null ? data : data.put("image", image)).toString());
        start("com.google.firebase.MESSAGING_EVENT", extras);
    }

    private Notification posted() {
        // Exactly one notification must exist, since start cleared any earlier ones.
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void tokenRefreshStoresAndBroadcastsTheIssuedToken() throws Exception {
        List<Intent> got = listen("registrationComplete");
        // FirebaseInstanceId returns one instance with one fixed token, so the test reads the same
        // value the service stored and broadcast.
        start("com.google.firebase.INSTANCE_ID_EVENT", new Bundle());
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        assertEquals(token, app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertEquals(token, got.get(0).getStringExtra("token"));
    }

    @Test
    public void notificationPayloadIsBroadcastWithSoundOnlyInFront() throws Exception {
        List<Intent> got = listen("pushNotification");
        List<MediaPlayer> players = new ArrayList<>();
        // Registers media info for the default notification sound so a shadow player can prepare
        // and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        // Collects every MediaPlayer created, to count sound playbacks.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        Bundle extras = new Bundle();
        // gcm.notification.body makes this a notification-style message with body Hello.
        extras.putString("gcm.notification.body", "Hello");
        inFront(true);
        start("com.google.firebase.MESSAGING_EVENT", extras);
        assertEquals("Hello", got.get(0).getStringExtra("message"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        // In the background the same message adds no broadcast and no new player, so both counts
        // stay at 1.
        inFront(false);
        start("com.google.firebase.MESSAGING_EVENT", extras);
        assertEquals(1, got.size());
        assertEquals(1, players.size());
    }

    @Test
    public void dataPayloadInFrontIsBroadcastAndNotifiedWithThatIntent() throws Exception {
        List<Intent> got = listen("pushNotification");
        inFront(true);
        // The image key is present but empty.
        push("", "news");
        assertEquals("Msg", got.get(0).getStringExtra("message"));
        Notification n = posted();
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        // In front, the notification's tap intent is the same pushNotification intent, carrying
        // the message.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("pushNotification", tap.getAction());
        assertEquals("Msg", tap.getStringExtra("message"));
    }

    @Test
    public void dataPayloadInBackgroundOpensTheScreenForIt() throws Exception {
        List<Intent> got = listen("pushNotification");
        inFront(false);
        // recommendation targets ResearchTipsActivity and news targets NotificationActivity; each
        // is built from the tap intent and must show the message.
        push("", "recommendation");
        assertEquals("Msg", open(ResearchTipsActivity.class, R.id.research_tips_message));
        push("", "news");
        assertEquals("Msg", open(NotificationActivity.class, R.id.notification_message));
        // Background delivery sends no local broadcast.
        assertTrue(got.isEmpty());
    }

    /**
     * Asserts that the notification tap targets type, then builds that activity from the tap
     * intent and returns the text of the view with the given id.
     */
    private String open(Class<? extends Activity> type, int id) {
        Intent tap = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(type.getName(), tap.getComponent().getClassName());
        return ((TextView) Robolectric.buildActivity(type, tap).setup().get().findViewById(id)).getText().toString();
    }

    @Test
    public void imageGivesBigPictureElsePlainAndMissingKeyPostsNothing() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG served by an HttpServer on a free port (0) gives the notification an
        // image it can download.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Only /a.png is mapped, so /none.png gets the server's 404.
        server.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            inFront(false);
            push(base + "/a.png", "news");
            Notification n = posted();
            // A loadable image gives BigPictureStyle with the bitmap attached, while a failing URL
            // falls back to BigTextStyle.
            assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
            assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));

            push(base + "/none.png", "news");
            assertEquals(Notification.BigTextStyle.class.getName(), posted().extras.getString(Notification.EXTRA_TEMPLATE));

            // With no image key at all, nothing is posted.
            push(null, "news");
            assertEquals(0, shadowOf(manager).size());
        } finally {
            // Stopped with zero delay in finally, so the port is released even when an assertion
            // fails.
            server.stop(0);
        }
    }
}
