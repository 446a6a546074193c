package com.privotix.dreamsoft.smasoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.squareup.picasso.PicassoProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test helpers: the backend stand-in of stubs/ as its own process, and moving between screens. */
final class TestHelp {
    static final Path RECORDS = Paths.get("target/stub-records.txt");
    private static Process backend;

    /** Starts stubs/Backend.java on ports 80 and 443 once; the hosts file points the app's URLs at it. */
    static synchronized void startBackend() throws Exception {
        if (backend != null) {
            return;
        }
        Files.deleteIfExists(RECORDS);
        backend = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/Backend.java", "stubs/data", RECORDS.toString(), "target/stub-keys.p12", "changeit")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        String line = new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
        assertTrue("backend stand-in did not start: " + line, line != null && line.startsWith("backend stand-in"));
    }

    /** The records the stand-in stored for one fun, each as its posted fields. */
    static List<Map<String, String>> records(String fun) {
        List<Map<String, String>> list = new ArrayList<>();
        List<String> lines;
        try {
            lines = Files.exists(RECORDS) ? Files.readAllLines(RECORDS) : new ArrayList<>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String line : lines) {
            if (line.startsWith(fun + " ")) {
                Map<String, String> fields = new HashMap<>();
                for (String pair : line.substring(fun.length() + 1).split("&")) {
                    String[] kv = pair.split("=", 2);
                    fields.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
                list.add(fields);
            }
        }
        return list;
    }

    /** Runs the main looper and the clock, for Volley's and Picasso's deliveries, until the condition holds (10 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the activity that {@code from} started last, as the system would. */
    static <T extends Activity> T next(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens News from the main menu and taps its first offer; Picasso's provider is created as the system would. */
    static Show_news openFirstOffer(MainActivity main) {
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        main.findViewById(R.id.but_news).performClick();
        News news = next(News.class, main);
        ListView list = news.findViewById(R.id.listview_news);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        return next(Show_news.class, news);
    }
}
