/*
 * Drives MainActivity's proxy and icon method channels the way Flutter does, sending MethodCall
 * objects through the engine's Dart executor and reading the captured Reply. One test checks that
 * the proxy channel returns an empty map with no proxy, then host and port as strings once a proxy
 * is set, and notImplemented for the other channel's method names. The other checks that
 * changeIcon without an icon list only echoes the name. With a list, it enables the named launcher
 * alias, disables the other one, finishes the activity and starts it again through the new alias.
 */
package discoveryloyalty.gha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

import com.evdenor.manager.PushTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/** MainActivity's icon and proxy channels, called as Flutter calls them. */
public class ChannelHostTest extends PushTestBase {
    private MainActivity activity;

    @Before
    public void launch() {
        // setup moves the activity through create, start and resume, so its Flutter engine and
        // channels exist before any call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Reply call(String channel, String method, Map<String, Object> args) {
        Reply reply = new Reply();
        // The reply is returned as soon as send returns, so these assertions rely on the handlers
        // answering on this thread before send comes back.
        activity.getFlutterEngine().getDartExecutor().send(channel, new MethodCall(method, args), reply);
        return reply;
    }

    @Test
    public void proxySettingsAndUnknownMethods() {
        assertEquals(Collections.emptyMap(), call(MainActivity.CHANNEL_PROXY, "getProxySettings", null).value);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setProxyForNetwork(null, ProxyInfo.buildDirectProxy("10.1.2.3", 3128));
        // The port comes back as the string "3128", not as an integer.
        assertEquals(Map.of("host", "10.1.2.3", "port", "3128"),
                call(MainActivity.CHANNEL_PROXY, "getProxySettings", null).value);
        // Each channel answers only its own method names; the other channel's name gets
        // notImplemented rather than an error.
        assertEquals("notImplemented", call(MainActivity.CHANNEL_ICON, "getProxySettings", null).kind);
        assertEquals("notImplemented", call(MainActivity.CHANNEL_PROXY, "changeIcon", null).kind);
    }

    @Test
    public void changeIconSwitchesTheLauncherAlias() {
        PackageManager pm = activity.getPackageManager();
        ComponentName standard = new ComponentName(activity, "discoveryloyalty.gha.DefaultIcon");
        ComponentName alternate = new ComponentName(activity, "discoveryloyalty.gha.AlternateIcon");

        Reply missing = call(MainActivity.CHANNEL_ICON, "changeIcon", Map.of("iconName", "AlternateIcon"));
        assertEquals("success", missing.kind);
        assertEquals("AlternateIcon", missing.value);
        // Without iconList nothing is toggled: the alias keeps its manifest default state and no
        // relaunch intent is started.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(alternate));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        Reply reply = call(MainActivity.CHANNEL_ICON, "changeIcon",
                Map.of("iconName", "AlternateIcon", "iconList", List.of("DefaultIcon", "AlternateIcon")));
        // With the list, every named alias other than iconName is disabled and the chosen one
        // enabled, as the two state checks below show.
        assertEquals("AlternateIcon", reply.value);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alternate));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(standard));
        // The icon switch ends this activity and restarts through the newly enabled alias, so the
        // next started activity names that alias class.
        assertTrue(activity.isFinishing());
        Intent relaunch = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("discoveryloyalty.gha.AlternateIcon", relaunch.getComponent().getClassName());
    }
}
