/*
 * Tests for PIONotificationManager jobs, reached the way the app reaches them: pushes arrive
 * through the messaging service, taps through the click receiver, and app opens through the
 * launcher activity. Before each test the setup configures the shared manager and makes AsyncTask
 * run inline, so a push is fully handled by the time its assert runs. Delivery confirmations go to
 * the local server. Persisted state, namely the carousel position and the queue of unconfirmed
 * deliveries, links the steps of a test. The notification manager is a singleton, so categories
 * and flags set here stay in place for later tests.
 */
package com.evdenor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** PIONotificationManager's jobs, reached through the push service, the click receiver and the launcher. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushNotificationTest extends PushTestBase {
    private final PIONotificationManager manager = PIONotificationManager.INSTANCE;
    private EvdeNorManager sdk;
    private NotificationManager notifications;

    @Before
    public void configure() {
        // AsyncTasks run on the calling thread, so image downloads and requests finish before
        // push() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        sdk = EvdeNorManager.sharedInstance(app);
        sdk.configure("evdenor_config.json", e -> { });
        notifications = app.getSystemService(NotificationManager.class);
    }

    /**
     * Arguments come in key/value pairs. An odd count would throw at keyValues[i + 1].
     */
    private void push(String... keyValues) {
        Bundle data = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.setupService(EvdeNorMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    private void click(Intent intent) {
        new PIORemoteViewClickReceiver().onReceive(app, intent);
    }

    @Test
    public void orclPushIsShownAndItsDeliveryConfirmed() throws Exception {
        sdk.setDefaultSmallIcon(R.drawable.ic_stat_plus_logo);
        sdk.setNotificationSmallIconColor(0xFF300B5C);
        sdk.registerUserId("U-7");
        // A push whose rsys_src is "other" is ignored: nothing is shown and no delivery is
        // confirmed.
        push("rsys_src", "other", "ei", "E0");
        assertEquals(0, notifications.getActiveNotifications().length);

        // The mixed-case "OrCl" is still accepted, and later tests send "orcl", so the source
        // check ignores case.
        push("rsys_src", "OrCl", "ei", "E1", "title", "Hi", "message", "Deal");
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        // The notification uses the manager's channel, the icon and color set above, and the
        // message as its text.
        assertEquals(manager.getNotificationChannel().getId(), shown.getChannelId());
        assertEquals(R.drawable.ic_stat_plus_logo, shown.getSmallIcon().getResId());
        assertEquals(0xFF300B5C, shown.color);
        assertEquals("Deal", shown.extras.getString(Notification.EXTRA_TEXT));
        JSONObject confirm = last("/v1.0/confirmDelivery");
        assertEquals("E1", confirm.getString("engagementId"));
        assertEquals(sdk.getDeviceId(), confirm.getString("deviceId"));
        assertEquals("U-7", confirm.getString("userId"));
        // Only E1 was confirmed, which shows that the ignored push sent nothing.
        assertEquals(1, server.requests("confirmDelivery").size());
    }

    @Test
    public void carouselShowsTheImagesAndNavigates() throws Exception {
        // Serves a 600x300 solid blue PNG at three paths.
        Bitmap blue = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        StringBuilder images = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            server.serve("/img/" + i + ".png", png.toByteArray());
            images.append(i > 1 ? "," : "").append("{\"url\":\"").append(server.url()).append("/img/").append(i)
                    .append(".png\",\"dl\":\"https://shop.test/").append(i).append("\"}");
        }
        // rsys_acar holds the carousel JSON, with one URL and deep link for each image.
        push("rsys_src", "orcl", "ei", "E2", "rsys_acar", "{\"images\":[" + images + "],\"to\":2}");
        StatusBarNotification shown = notifications.getActiveNotifications()[0];
        // The expanded view is inflated so its flipper can be inspected.
        ViewFlipper flipper = shown.getNotification().bigContentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.carousel);
        assertEquals(3, flipper.getChildCount());
        assertFalse(flipper.isAutoStart()); // from API 26 only the nav buttons move it
        Bitmap first = ((BitmapDrawable) ((ImageView) flipper.getChildAt(0)).getDrawable()).getBitmap();
        // The first image is shown 300 wide rather than the 600 that was served.
        assertEquals(300, first.getWidth());
        assertNotEquals(Color.BLUE, first.getPixel(132, 141)); // the first of three dots
        // Away from the dots the image stays plain blue.
        assertEquals(Color.BLUE, first.getPixel(20, 20));

        int id = shown.getId();
        List<Integer> positions = new ArrayList<>();
        // Starting at 0: right gives 1, right gives 2, right wraps to 0, and left wraps back to 2.
        for (int nav : new int[] {R.id.nav_right, R.id.nav_right, R.id.nav_right, R.id.nav_left}) {
            click(new Intent().putExtra("click_src", "nav").putExtra("nav_id", nav).putExtra("notificationId", id));
            // Each navigation stores the new index under carousel_position.
            positions.add(new EvdeNorPersistenceManager(app).getInt("carousel_position"));
        }
        assertEquals(List.of(1, 2, 0, 2), positions);

        // Tapping an image with a link opens ACTION_VIEW on that link and removes the
        // notification.
        click(new Intent().putExtra("click_src", "image").putExtra("notificationId", id).putExtra("dl", "https://shop.test/2"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://shop.test/2"), opened.getData());
        assertEquals(0, notifications.getActiveNotifications().length);
        // An empty link opens the launcher activity instead.
        click(new Intent().putExtra("click_src", "image").putExtra("notificationId", id).putExtra("dl", ""));
        assertEquals(EvdeNorActivityLauncher.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A new carousel push resets the stored position to 0.
        push("rsys_src", "orcl", "ei", "E2", "rsys_acar", "{\"images\":[" + images + "]}");
        assertEquals(0, new EvdeNorPersistenceManager(app).getInt("carousel_position"));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "c");
        // Malformed carousel JSON gives null. So does a carousel whose only image cannot be
        // fetched.
        assertNull(manager.buildCarousel(new Intent().putExtra("rsys_acar", "{bad"), 5, builder));
        assertNull(manager.buildCarousel(new Intent().putExtra("rsys_acar",
                "{\"images\":[{\"url\":\"" + server.url() + "/img/none.png\",\"dl\":\"x\"}]}"), 6, builder));
    }

    @Test
    public void confirmDeliveryIsQueuedOnBusyAnswersAndReplayedOnAppOpen() throws Exception {
        PIOEngagementManager.getInstance(app).setEngagementId("E3");
        EvdeNorPersistenceManager store = new EvdeNorPersistenceManager(app);
        // 503 and 429 responses are queued for a retry, while 400 is not, which leaves two queued
        // entries.
        int[] answers = {503, 429, 400};
        for (int i = 0; i < answers.length; i++) {
            server.respondWith(answers[i]);
            manager.sendConfirmDelivery("v1.0", i);
            flush();
        }
        assertEquals(2, store.getStringSet("confirmDeliveryQueue").size());

        server.respondWith(200);
        Robolectric.buildActivity(EvdeNorActivityLauncher.class).setup(); // tracks $PushAppOpen
        // The launcher passes control on to the DefaultIcon activity.
        assertEquals("discoveryloyalty.gha.DefaultIcon",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        flush();
        assertTrue(store.getStringSet("confirmDeliveryQueue").isEmpty());
        // Five requests: the three first attempts plus the two queued ones replayed on app open.
        assertEquals(5, server.requests("confirmDelivery").size());
    }

    @Test
    public void aFreshProcessConfirmsThePushAndReplaysTheQueueOnTheTap() throws Exception {
        sdk.registerUserId("U-8");
        PIOEngagementManager.getInstance(app).setEngagementId("E4");
        // The first confirmation fails, so it stays queued.
        server.respondWith(503);
        manager.sendConfirmDelivery("v1.0", 1);
        flush();
        server.respondWith(200);
        // A new process: the stored preferences stay, nothing in memory does.
        for (String name : new String[] {"mApiKey", "mAccountToken", "mServerBaseUrl"}) {
            Field field = PIOConfigurationManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(PIOConfigurationManager.INSTANCE, null);
        }
        // The manager's static instance and the notification manager's context are nulled too.
        // This forces the push path to rebuild them from stored state.
        Field instance = EvdeNorManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field context = PIONotificationManager.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(manager, null);

        push("rsys_src", "orcl", "ei", "E5");
        JSONObject confirm = last("/v1.0/confirmDelivery");
        assertEquals("E5", confirm.getString("engagementId"));
        // Even with memory cleared, the confirmation carries E5, the profiler's device UUID and
        // the stored user id.
        assertEquals(PIODeviceProfiler.INSTANCE.getUUID(), confirm.getString("deviceId"));
        assertEquals("U-8", confirm.getString("userId"));
        Robolectric.buildActivity(EvdeNorActivityLauncher.class).setup();
        flush();
        assertTrue(new EvdeNorPersistenceManager(app).getStringSet("confirmDeliveryQueue").isEmpty());
        // Three requests: the failed attempt, E5, and the queued one replayed when the launcher
        // opens.
        assertEquals(3, server.requests("confirmDelivery").size());
    }

    @Test
    public void interactiveCategories() {
        PIOInteractiveNotificationButton yes = new PIOInteractiveNotificationButton("yes");
        PIOInteractiveNotificationButton no = new PIOInteractiveNotificationButton("no");
        // Categories whose buttons have distinct ids are accepted and can be looked up again by
        // id.
        assertTrue(manager.addInteractiveNotificationCategory(new PIOInteractiveNotificationCategory("rate", List.of(yes, no))));
        assertTrue(manager.addInteractiveNotificationCategory(new PIOInteractiveNotificationCategory("ack", List.of(yes))));
        PIOInteractiveNotificationCategory rate = manager.getInteractiveNotificationCategory("rate");
        assertEquals("no", rate.getInteractiveNotificationButtons().get(1).getId());

        // A null category, an empty id, no buttons or a repeated button id are all rejected, and a
        // rejected category is not stored.
        assertFalse(manager.addInteractiveNotificationCategory(null));
        assertFalse(manager.addInteractiveNotificationCategory(new PIOInteractiveNotificationCategory("", List.of(yes))));
        assertFalse(manager.addInteractiveNotificationCategory(new PIOInteractiveNotificationCategory("none", List.of())));
        assertFalse(manager.addInteractiveNotificationCategory(new PIOInteractiveNotificationCategory("dup",
                List.of(yes, new PIOInteractiveNotificationButton("yes")))));
        assertNull(manager.getInteractiveNotificationCategory("dup"));

        // Deleting works once. A second delete of the same id returns false.
        assertTrue(manager.deleteInteractiveNotificationCategory("rate"));
        assertFalse(manager.deleteInteractiveNotificationCategory("rate"));
        manager.deleteAllInteractiveNotificationCategories();
        assertNull(manager.getInteractiveNotificationCategory("ack"));
    }

    @Test
    public void delayedRichPushIsBroadcastOnce() {
        // With the delay flag set, the rich-push broadcast waits until showRichPushMessage. A
        // second call sends nothing more.
        manager.setDelayRichPushDisplay(true);
        push("rsys_src", "orcl", "ei", "E9", "richPushUri", "evdenor://rich/9");
        assertTrue(richPushes().isEmpty());
        manager.showRichPushMessage();
        manager.showRichPushMessage();
        List<Intent> sent = richPushes();
        assertEquals(1, sent.size());
        // The broadcast carries the richPushUri as data, is limited to this app's package and
        // includes the engagement id.
        assertEquals(Uri.parse("evdenor://rich/9"), sent.get(0).getData());
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
        assertEquals("E9", sent.get(0).getStringExtra(EvdeNorManager.EVDENOR_ENGAGEMENTID_KEY));
    }

    private List<Intent> richPushes() {
        List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        // Broadcasts without data are dropped, leaving only the rich-push intents.
        sent.removeIf(intent -> intent.getData() == null);
        return sent;
    }

    @Test
    public void channelTintAndRegistrationContext() {
        manager.createNotificationChannel();
        assertNotNull(manager.getNotificationChannel());

        Bitmap icon = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        icon.setPixel(0, 0, Color.RED);
        // The tinted copy keeps the size. Opaque pixels take the tint, transparent ones stay at
        // alpha 0, and the source bitmap is left unchanged.
        Bitmap tinted = manager.tintImage(icon, Color.GREEN);
        assertEquals(4, tinted.getWidth());
        assertEquals(2, tinted.getHeight());
        assertEquals(Color.GREEN, tinted.getPixel(0, 0));
        assertEquals(0, Color.alpha(tinted.getPixel(1, 1)));
        assertEquals(Color.RED, icon.getPixel(0, 0));

        // With notifications enabled the register context lists "alerts". With notifications
        // disabled the list is empty.
        assertEquals("[\"alerts\"]", manager.provideContext(PIOContextType.REGISTER).get("perm"));
        shadowOf(notifications).setNotificationsEnabled(false);
        assertEquals("[]", manager.provideContext(PIOContextType.REGISTER).get("perm"));
    }
}
