/*
 * Runs around each test: a local HTTP server answers from files under stubs/feed, and linkref is
 * seeded so the launcher's feed link points at that server. home and homePastGate drive the real
 * launch path into MainActivity, row lays out a grid and returns one row, and the wait helpers let
 * replies from other threads arrive. HTTP replies and database callbacks come from outside the
 * paused main looper, so checks go through waitFor, which alternates real sleeps with looper
 * idling. answered records every served path, so a test can wait until a given request has been
 * handled.
 */
package com.belsaren.darkcinema;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host's part: serves stubs/feed on 127.0.0.1 ({feed} in a file becomes the server's base
 * url) and writes linkref into a fresh database stand-in, around each test.
 */
public class Feed extends ExternalResource {

    /**
     * Its bound port makes up base, so it is created before anything reads base.
     */
    public HttpServer server;
    public String base;
    /**
     * Written on server threads and read by the test thread, hence the thread-safe list.
     */
    public final List<String> answered = new CopyOnWriteArrayList<>();

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system choose a free port, which the next line reads back into base;
        // base ends in a slash, as Retrofit requires of a base url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::serve);
        server.start();

        // The static instance is cleared before linkref is written, so getInstance does not hand
        // this test the previous test's database.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Map<String, Object> link = new HashMap<>();
        // movieslink points at this server, so the launcher's Retrofit call reaches serve.
        link.put("movieslink", base);
        link.put("bottomwebads", "<p>Sponsored</p>");
        link.put("movieinter", "inter-unit-1");
        FirebaseDatabase.getInstance().getReference("linkref").child("main").setValue(link);
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        Path file = Paths.get("stubs/feed").resolve(exchange.getRequestURI().getPath().substring(1));
        byte[] body = new byte[0];
        int status = 404;
        if (Files.isRegularFile(file)) {
            // {feed} becomes the live base url, so links inside the stubs point back at this
            // server whatever port it got.
            body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{feed}", base).getBytes(StandardCharsets.UTF_8);
            status = 200;
            exchange.getResponseHeaders().set("Content-Type", file.toString().endsWith(".json") ? "application/json" : "text/html");
            // Each 200 reply sets a cookie named after the served file, for example page=one.html.
            exchange.getResponseHeaders().set("Set-Cookie", "page=" + file.getFileName() + "; Path=/");
        }
        // A length of -1 tells HttpServer the reply has no body, which the empty 404 needs; the
        // write below then sends nothing.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        // Recorded only after the body stream closes, so a path in answered means its reply has
        // gone out.
        answered.add(exchange.getRequestURI().getPath());
    }

    /** Starts the launcher, follows it to MainActivity and waits for both home grids. */
    public MainActivity home() throws InterruptedException {
        // setup takes the launcher through create, start and resume. It starts MainActivity later,
        // from a callback, hence the wait.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Robolectric only records started activities, so the recorded intent, with its nine
        // lists, is replayed into a real MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView latest = main.findViewById(R.id.latestrecycler);
        RecyclerView channels = main.findViewById(R.id.channellistrecyclerview);
        // Waiting for both adapters covers grid data that arrives after setup returns.
        waitFor(() -> latest.getAdapter() != null && channels.getAdapter() != null);
        return main;
    }

    public MainActivity homePastGate() throws InterruptedException {
        // Saving the remembered answer before launch makes MainActivity open past the answer
        // check. commit writes synchronously, so the value is in place before home starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(FirstFragment.MyPREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean(FirstFragment.SaveAnswer, true).commit();
        return home();
    }

    /** Lays the grid out on a 1080 px wide screen and returns the row at that position. */
    public static RecyclerView.ViewHolder row(Activity activity, int grid, int position) {
        RecyclerView recycler = activity.findViewById(grid);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    @Override
    protected void after() {
        // stop(0) shuts the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Waits until the server has answered the path that many times and the answers have reached the main thread. */
    public void waitForAnswers(String path, int times) throws InterruptedException {
        waitFor(() -> Collections.frequency(answered, path) >= times);
        // The pause gives the client thread time to post the reply before the looper is idled.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper until the condition holds, as results arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms each, about five seconds of both real time and looper time,
        // before giving up.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
