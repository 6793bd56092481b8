/*
 * Runs MainActivity under Robolectric against a LocalServer on port 8765 and prints each channel
 * reply and each request the server received, without asserting anything. It seeds the data
 * collector's preferences and a sticky battery broadcast before building the activity. It then
 * calls the proxy channel before and after setting a device proxy. Next come register,
 * updateNotifications and home_opened on the push channel, changeIcon, and an unknown method on
 * two channels. A 2.5 second sleep gives background sends time to arrive before the server's log
 * is printed and the server is stopped.
 */
package discoveryloyalty.gha;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import server.LocalServer;

/** Starts MainActivity under Robolectric and plays Flutter's part on its three channels, printing each reply. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExample {
    @Test
    public void run() throws Exception {
        LocalServer server = LocalServer.start(8765); // the push server named by assets/evdenor_config.json
        // The data collector's end point is the same server, set through the collector's own settings.
        Application app = RuntimeEnvironment.getApplication();
        // The collection URL is built from server.url(), so collector posts land on the same
        // server under /collect.
        app.getSharedPreferences("ORACORE", Context.MODE_PRIVATE).edit().putString("ora_dc_end_point_config",
                "[{\"ora_dc_collection_url\":\"" + server.url() + "/collect\",\"ora_dc_account_guid\":\"example\"}]")
                .putString("ora_dc_send_interval_millis", "1000").commit();
        // The sticky broadcast stays registered, so any receiver registered later still gets this
        // battery level of 80 out of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        call(activity, MainActivity.CHANNEL_PROXY, "getProxySettings", null);
        // The proxy is set only after the first call, so the two proxy replies show the empty
        // result and then the device proxy.
        Shadows.shadowOf(activity.getSystemService(ConnectivityManager.class)) // a proxy set on the device
                .setProxyForNetwork(null, ProxyInfo.buildDirectProxy("127.0.0.1", 3128));
        call(activity, MainActivity.CHANNEL_PROXY, "getProxySettings", null);
        call(activity, MainActivity.CHANNEL_PROXY, "somethingElse", null);
        call(activity, MainActivity.CHANNEL_PUSH, "register", Map.of("membershipNumber", "M-1001"));
        call(activity, MainActivity.CHANNEL_PUSH, "updateNotifications", Map.of("isEnabled", true));
        call(activity, MainActivity.CHANNEL_PUSH, "home_opened", null);
        call(activity, MainActivity.CHANNEL_ICON, "changeIcon", null);
        call(activity, MainActivity.CHANNEL_ICON, "somethingElse", null);
        // A fixed wait rather than flushing the request executor, so a request that is still in
        // flight may be left out of the printout.
        Thread.sleep(2500);
        // The path "/" is passed to list what arrived, push and collector requests alike.
        for (LocalServer.Received request : server.requests("/")) {
            System.out.println("server received: " + request);
        }
        server.stop();
    }

    private static void call(MainActivity activity, String channel, String method, Object args) {
        // The request is summarised before sending, so each printed line pairs it with whichever
        // of the three callbacks fires.
        String sent = channel + " " + method + " " + args + " -> ";
        activity.getFlutterEngine().getDartExecutor().send(channel, new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println(sent + "success " + result);
            }

            @Override
            public void error(String code, String message, Object details) {
                System.out.println(sent + "error " + code + " " + message);
            }

            @Override
            public void notImplemented() {
                System.out.println(sent + "notImplemented");
            }
        });
    }
}
