/*
 * Robolectric tests that walk from the home grid into a movie's page, its bottom sheet of sources,
 * and the player or download it starts, checking texts, intents and queued requests against the
 * feed that the Feed rule serves. Each test that starts from the grid goes through tap, which
 * keeps the page controller in the page field. It then goes through sheet, which must come after
 * tap because it clicks Play on that page and waits for the sheet to settle. Started intents come
 * from the application's shadow, and each getNextStartedActivity call removes the intent it
 * returns, so the order of clicks decides what a test reads.
 */
package com.belsaren.darkcinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MovieTest {

    /**
     * The rule runs around every test, and every expected url here is feed.base plus a file name,
     * so the assertions hold whatever address the rule gets.
     */
    @Rule
    public Feed feed = new Feed();
    /**
     * The shadow of this application records every activity the app starts, which is how tap and
     * the play checks find the next intent.
     */
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Set only by tap; the recreate step in the first test needs it, while
     * pageThatFailsOffersAReport builds its page without it.
     */
    ActivityController<ViewerActivity> page;

    /** Taps the latest grid's row (newest first) and opens the movie page it starts. */
    private ViewerActivity tap(int position) throws Exception {
        // Rows come newest first, so with the four feed items that StartTest lists, 0 is Trailer
        // Night No. 2, 1 is Lost Signal, 2 is Night Train and 3 is River Road.
        MainActivity main = feed.homePastGate();
        Feed.row(main, R.id.latestrecycler, position).itemView.findViewById(R.id.card__view).performClick();
        // The intent MainActivity started after the click is handed to a new ViewerActivity, which
        // setup drives through create, start and resume as a real launch would.
        page = Robolectric.buildActivity(ViewerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return page.get();
    }

    /** Presses Play on the movie page and waits until the sheet has resolved the video page. */
    private View sheet(ViewerActivity viewer) throws Exception {
        viewer.findViewById(R.id.play).performClick();
        // The sheet is found only by its tag, so waiting for the tag first keeps the next line
        // from reading a null fragment.
        Feed.waitFor(() -> viewer.getSupportFragmentManager().findFragmentByTag("bottomsheet") != null);
        View sheet = viewer.getSupportFragmentManager().findFragmentByTag("bottomsheet").getView();
        // The fragment's view exists before its lookup finishes; waiting for the loading layout to
        // be GONE makes later reads see the result rather than the loading state.
        Feed.waitFor(() -> sheet.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
        return sheet;
    }

    @Test
    public void moviePageShowsTheMovieAndOpensTheSheetWithTheWebAds() throws Exception {
        // Row 3 is the oldest item, River Road, whose fields StartTest reads from the feed: Part
        // 1, 1h 40m, 700 MB, 2019.
        ViewerActivity viewer = tap(3);
        assertEquals("River Road", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        assertEquals("Part 1", ((TextView) viewer.findViewById(R.id.vol)).getText().toString());
        assertEquals("1h 40m", ((TextView) viewer.findViewById(R.id.length)).getText().toString());
        assertEquals("700 MB", ((TextView) viewer.findViewById(R.id.size)).getText().toString());
        assertEquals("2019", ((TextView) viewer.findViewById(R.id.year)).getText().toString());
        WebView ads = sheet(viewer).findViewById(R.id.webads);
        // The shadow keeps the last HTML loaded into the WebView; only its end is compared, so
        // markup before the sponsor paragraph may vary.
        assertTrue(shadowOf(ads).getLastLoadDataWithBaseURL().data.endsWith("<p>Sponsored</p>"));

        // The system recreates the page, as on rotation, and the sheet comes back for the same movie.
        View sheet = page.recreate().get().getSupportFragmentManager().findFragmentByTag("bottomsheet").getView();
        // The restored sheet resolves its page again, so the same GONE wait is needed before its
        // title and ads are read.
        Feed.waitFor(() -> sheet.findViewById(R.id.loadinglayout).getVisibility() == View.GONE);
        assertEquals("River Road", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        ads = sheet.findViewById(R.id.webads);
        assertTrue(shadowOf(ads).getLastLoadDataWithBaseURL().data.endsWith("<p>Sponsored</p>"));
    }

    @Test
    public void oneSourcePlaysItsUrlWithTheCookie() throws Exception {
        // River Road's page gives exactly one source, so Play in the sheet starts the player at
        // once instead of offering a chooser.
        View sheet = sheet(tap(3));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.action_layout).getVisibility());
        assertEquals("River Road", ((TextView) sheet.findViewById(R.id.title)).getText().toString());
        sheet.findViewById(R.id.play).performClick();
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(SimpleVideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(feed.base + "river.mp4", player.getStringExtra("url"));
        // The cookie extra is only the name=value part of the page's Set-Cookie header, as
        // XGetter's fetch cuts it at the first ';'.
        assertEquals("page=one.html", player.getStringExtra("cookie"));
    }

    @Test
    public void severalSourcesOfferAChooserOfQualities() throws Exception {
        // Night Train's page lists two sources, so both Download and Play open a chooser of their
        // quality labels.
        View sheet = sheet(tap(2));
        sheet.findViewById(R.id.download).performClick();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        // Items keep the page's order, 480p then 720p.
        assertEquals(Arrays.asList("480p", "720p"), Arrays.asList(shadowOf(download).getItems()));
        // Dismissed so that the next getLatestAlertDialog call returns the Play chooser and not
        // this one.
        download.dismiss();

        sheet.findViewById(R.id.play).performClick();
        // Item 1 is 720p, so the player gets train-720.mp4.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(SimpleVideoPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(feed.base + "train-720.mp4", player.getStringExtra("url"));
    }

    @Test
    public void pageWithoutSourceOffersAReport() throws Exception {
        // Lost Signal's page yields no source, so the sheet hides the actions and shows the report
        // button instead.
        View sheet = sheet(tap(1));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.reportbuttonlayout).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.action_layout).getVisibility());
        assertEquals("Something Wrong!", ((TextView) sheet.findViewById(R.id.title)).getText().toString());

        sheet.findViewById(R.id.reportbutton).performClick();
        assertEquals("Thanks for your support.", ShadowToast.getTextOfLatestToast());
        // A one-slot array lets the anonymous listener hand its value out; the in-memory database
        // calls the listener before addListenerForSingleValueEvent returns, so report[0] is set by
        // the time of the assertion.
        final Object[] report = {null};
        // The report is stored under the movie's title, spaces included, with the title again as
        // the error value.
        FirebaseDatabase.getInstance().getReference("reported/Lost Signal/error").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                report[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        assertEquals("Lost Signal", report[0]);
    }

    @Test
    public void pageThatFailsOffersAReport() throws Exception {
        // A page opened straight from an intent with only a title and a video address, so page
        // stays unset; XGetter gives no sources when the fetch throws or does not answer 200, and
        // the sheet treats that like a page without a source.
        Intent intent = new Intent(app, ViewerActivity.class).putExtra("title", "Gone").putExtra("video", feed.base + "gone.html");
        View sheet = sheet(Robolectric.buildActivity(ViewerActivity.class, intent).setup().get());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.reportbuttonlayout).getVisibility());
    }

    @Test
    public void downloadAsksForStorageThenQueuesTheFile() throws Exception {
        ViewerActivity viewer = tap(3);
        View sheet = sheet(viewer);
        // The shadow counts enqueued requests, so the count shows whether a download was queued.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        sheet.findViewById(R.id.download).performClick();
        // The first click only asks for storage; the mask keeps the low 16 bits, where the sheet's
        // request code 1000 sits, and drops whatever is added above them.
        assertEquals(1000, shadowOf(viewer).getLastRequestedPermission().requestCode & 0xffff);
        assertEquals(0, downloads.getRequestCount());

        // The system refuses: the answer reaches the sheet, which toasts and asks again.
        Intent asked = shadowOf(viewer).getNextStartedActivityForResult().intent;
        // The request went out as an activity started for a result; answering it with the
        // permission's name and DENIED sends the refusal back to the sheet.
        shadowOf(viewer).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        assertEquals("You need to allow this permission!", ShadowToast.getTextOfLatestToast());
        // Asking again means that a second request with the same action is started right after the
        // refusal.
        assertEquals(asked.getAction(), shadowOf(viewer).getNextStartedActivityForResult().intent.getAction());

        // Once the app holds the permission, the click skips the request and queues the download
        // directly.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sheet.findViewById(R.id.download).performClick();
        assertEquals("Start Downloading...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(feed.base + "river.mp4", shadowOf(request).getUri().toString());
        // The page cookie travels as a Cookie header, so the file fetch carries the same cookie
        // that the player gets.
        assertEquals(Arrays.asList(Pair.create("Cookie", "page=one.html")), shadowOf(request).getRequestHeaders());
        // The file lands in the public Downloads folder, inside a folder named after the app, as
        // the title plus .mp4.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(
                Environment.DIRECTORY_DOWNLOADS + "/" + app.getString(R.string.app_name) + "/River Road.mp4"));
    }

    @Test
    public void playerPlaysTheUrl() {
        // Built straight from an intent, with the url and cookie that the sheet would pass.
        Intent intent = new Intent(app, SimpleVideoPlayer.class).putExtra("url", feed.base + "river.mp4").putExtra("cookie", "page=one.html");
        SimpleVideoPlayer player = Robolectric.buildActivity(SimpleVideoPlayer.class, intent).setup().get();
        // mUri and mHeaders are VideoView's private fields that setVideoURI fills; reading them by
        // reflection proves the cookie goes out as a Cookie header.
        assertEquals(Uri.parse(feed.base + "river.mp4"), ReflectionHelpers.getField(player.videoView, "mUri"));
        assertEquals(Collections.singletonMap("Cookie", "page=one.html"), ReflectionHelpers.getField(player.videoView, "mHeaders"));
        // START means start() was called after the URI was set.
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
    }
}
