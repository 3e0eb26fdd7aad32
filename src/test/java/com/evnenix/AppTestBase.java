/*
 * Shared Robolectric helpers that launch MainActivity, reach the module it creates, build bridge
 * maps, serve bytes over local HTTP and read back what native code sent to JS. The main looper is
 * paused, so nothing posted to it runs until idle, events or await drives it. Tests mix these with
 * real sleeps for background threads. Events are recovered from ReactNativeJS log lines, so events
 * and names see only lines logged with the EventReminder prefix.
 */
package com.evnenix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a launcher would and reads what it sends to JS.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    static MainActivity launch(String url) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), MainActivity.class);
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        // setup runs create, start and resume and makes the activity visible, so onCreate's
        // service start and stored launch URL happen here.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static ReactNativeModule module() {
        launch(null);
        // Relies on the launch having created the module. The static field holds the latest
        // instance.
        return ReactNativeModule.reactNativeModule;
    }

    static ReadableMap map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Keys and values alternate, so map("a", 1) gives {a: 1}. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return Arguments.makeNativeMap(map);
    }

    /** A 40x30 PNG. */
    static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Serves the body at http://127.0.0.1:port/file until stopped. */
    static HttpServer serve(byte[] body) throws IOException {
        // Port 0 lets the system pick a free port, which callers read with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            // Sends an exact length header, so a client sees a known content length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The {name, params} of each EventReminder sent to JS so far. */
    static List<JSONObject> events() throws Exception {
        // Runs pending main-looper work first so events posted but not yet logged are included.
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            // Strips the prefix and parses the rest, so the line EventReminder {"name":"X"}
            // becomes {name: X}.
            events.add(new JSONObject(item.msg.substring("EventReminder ".length())));
        }
        return events;
    }

    static List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject event : events()) {
            names.add(event.getString("name"));
        }
        return names;
    }

    /** Waits, running the main looper, until the condition holds or 10 s have passed. */
    static void await(BooleanSupplier condition) throws Exception {
        // Runs at most 200 rounds of 50 ms, about 10 s. On timeout it returns quietly, so the
        // caller's next assertion reports the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
