/*
 * Robolectric tests of the launch step: the launcher activity reads the movie feed and passes it
 * to MainActivity as parallel string lists, one per field, all indexed alike. launch builds
 * SplashActivity, waits until it has started its successor, and takes that intent.
 */
package com.belsaren.darkcinema;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public Feed feed = new Feed();

    private Intent launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Feed.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherOpensMainWithTheFeedsSlideLists() throws Exception {
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The lists share indexes: item 0 is River Road in every list, which the checks below
        // read.
        assertEquals(Arrays.asList("River Road", "Night Train", "Lost Signal", "Trailer Night No. 2"), main.getStringArrayListExtra("title"));
        assertEquals(Arrays.asList("HD", "FHD", "SD", "HD"), main.getStringArrayListExtra("qual"));
        // An item without a length gives an empty string rather than a missing entry, so the
        // indexes stay aligned.
        assertEquals(Arrays.asList("1h 40m", "2h 05m", "1h 30m", ""), main.getStringArrayListExtra("length"));
        assertEquals(feed.base + "one.html", main.getStringArrayListExtra("vdo").get(0));
        assertEquals(feed.base + "river.jpg", main.getStringArrayListExtra("img").get(0));
        assertEquals(feed.base + "river-cover.jpg", main.getStringArrayListExtra("cover").get(0));
        assertEquals("Part 1", main.getStringArrayListExtra("vol").get(0));
        assertEquals("700 MB", main.getStringArrayListExtra("size").get(0));
        assertEquals("2019", main.getStringArrayListExtra("date").get(0));
    }

    @Test
    public void launcherOpensMainWithEmptyListsWithoutAFeed() throws Exception {
        // The feed address now points at a missing path; because the in-memory database stores the
        // value before launch reads it, splash still opens MainActivity, with every list present
        // but empty.
        FirebaseDatabase.getInstance().getReference("linkref/main/movieslink").setValue(feed.base + "missing/");
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Each key must be there as an empty list, because getStringArrayListExtra on an absent
        // key would give null and fail on size.
        for (String key : new String[]{"qual", "title", "img", "cover", "vol", "vdo", "length", "size", "date"}) {
            assertEquals(0, main.getStringArrayListExtra(key).size());
        }
    }
}
