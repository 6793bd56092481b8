/*
 * Tests for MainActivity's push channel. MethodCalls are sent through the engine's Dart executor,
 * and the tests check both the replies and the JSON bodies the local server from PushTestBase
 * recorded. The shared manager singleton and persisted preferences carry registration state from
 * one call to the next, so most tests register first. Analytics events are pushed out by hand so
 * their upload can be checked.
 */
package com.evdenor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evdenor.manager.exception.ValidationException;
import com.evdenor.manager.preferences.EvdeNorPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.analytics.DataCollector;
import app.analytics.EventSender;
import server.LocalServer;

import app.evdenor.channel.PushRegistrationCallback;
import discoveryloyalty.gha.MainActivity;
import io.flutter.plugin.common.MethodCall;

/** MainActivity's push channel, called as Flutter calls it, against the replacement server. */
public class ChannelPushTest extends PushTestBase {
    private MainActivity activity;

    @Before
    public void launch() {
        // setup() runs the activity through its lifecycle so the engine exists before any call is
        // sent.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Replies are read as soon as send returns, so the channel must answer synchronously.
     */
    private Reply call(String method, Map<String, Object> args) {
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().send(MainActivity.CHANNEL_PUSH, new MethodCall(method, args), reply);
        return reply;
    }

    @Test
    public void registerRepliesWithTheDeviceIdAndRegistersTheMember() throws Exception {
        Reply reply = call("register", Map.of("membershipNumber", "M-42"));
        assertEquals("success", reply.kind);
        JSONObject registration = last("/v1.0/register");
        // The reply value is the device id. The registration body sends the membership number as
        // userId, along with the configured key, token and permission list.
        assertEquals(reply.value, registration.getString("deviceId"));
        assertEquals("M-42", registration.getString("userId"));
        assertEquals("local-api-key", registration.getString("apiKey"));
        assertEquals("local-account-token", registration.getString("accountToken"));
        assertEquals("[\"alerts\"]", registration.getString("perm"));
        // Registering again returns the same device id.
        assertEquals(reply.value, call("register", Map.of("membershipNumber", "M-42")).value);

        // Without membershipNumber the call fails with INVALID_ARGUMENT.
        assertEquals("INVALID_ARGUMENT", call("register", Map.of()).code);
        Reply failed = new Reply();
        // A config name that does not exist makes the registration callback fail with
        // CONFIG_FAILED.
        EvdeNorManager.sharedInstance(activity).configure("missing.json",
                new PushRegistrationCallback(activity, "M-42", failed));
        assertEquals("CONFIG_FAILED", failed.code);
    }

    @Test
    public void updateNotificationsStoresThePreferenceAndTellsTheServer() throws Exception {
        call("register", Map.of("membershipNumber", "M-1"));
        // Checking true and then false means a value left over from the first pass cannot satisfy
        // the second.
        for (boolean enabled : new boolean[] {true, false}) {
            assertEquals("Success", call("updateNotifications", Map.of("isEnabled", enabled)).value);
            // The value is kept in the stored preferenceValues JSON and is also sent in the next
            // register body.
            assertEquals(enabled, new JSONObject(new EvdeNorPersistenceManager(app).getString("preferenceValues"))
                    .getBoolean("CHANNEL_PERMISSION_STATUS"));
            assertEquals(enabled, last("/v1.0/register").getJSONObject("preferences")
                    .getBoolean("CHANNEL_PERMISSION_STATUS"));
        }
        EvdeNorManager sdk = EvdeNorManager.sharedInstance(app);
        // setPreference rejects undeclared names and values of the wrong type. Declaring an
        // existing name again with another type also throws.
        assertThrows(ValidationException.class, () -> sdk.setPreference("UNDECLARED", true));
        assertThrows(ValidationException.class, () -> sdk.setPreference("CHANNEL_PERMISSION_STATUS", "yes"));
        assertThrows(ValidationException.class, () -> sdk.declarePreference("CHANNEL_PERMISSION_STATUS",
                "Notification Permission", EvdeNorPreference.Type.STRING));
    }

    @Test
    public void unregisterAndTrackedEvents() throws Exception {
        call("register", Map.of("membershipNumber", "M-2"));
        assertEquals("Success", call("unregister", null).value);
        JSONObject unregister = last("/v1.0/unregister");
        // The unregister body carries the device id the manager currently holds.
        assertEquals(EvdeNorManager.sharedInstance(app).getDeviceId(), unregister.getString("deviceId"));

        java.util.List<String> seen = new java.util.ArrayList<>();
        PIOEventManager.INSTANCE.registerListener(event -> seen.add(event.getEventName()));
        // An unknown channel method such as home_opened is tracked as an event named after the
        // method.
        assertEquals("Success", call("home_opened", null).value);
        assertTrue(seen.contains("home_opened"));
        // The collector's scheduler runs an empty task and waits for it, then the send task is run
        // directly instead of waiting for its schedule.
        DataCollector collector = DataCollector.getInstance();
        ((ExecutorService) collector.scheduler).submit(() -> null).get();
        ((EventSender) collector.sender).sendTask.run();
        // Waits up to 5000 ms for one gzip-compressed batch on the account's collect path, then
        // checks that it contains the event name.
        LocalServer.Received batch = server.await("/collect/acct1", 1, 5000);
        assertTrue(batch.gzip);
        assertTrue(batch.body.contains("\"wt.ev\":\"home_opened\""));
    }
}
