/*
 * Tests the all-movies list reached through the home screen's more link, its search box, and movie
 * taps in both the latest grid and that list. allMovies drives the real path: home past the gate,
 * a click on more, then the recorded intent replayed into NextActivity. Each row is tapped twice,
 * on its card view and on the row itself, first with the network on and then with it off.
 */
package com.belsaren.darkcinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

    @Rule
    public Feed feed = new Feed();
    Application app = RuntimeEnvironment.getApplication();

    /** Follows the home screen's "more" link to the list of all movies. */
    private NextActivity allMovies() throws Exception {
        feed.homePastGate().findViewById(R.id.latestmore).performClick();
        // Robolectric records the started intent rather than launching it, so NextActivity is
        // built from it here.
        NextActivity next = Robolectric.buildActivity(NextActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView movies = next.findViewById(R.id.moviesview);
        // The list gets its adapter only after the feed reply arrives.
        Feed.waitFor(() -> movies.getAdapter() != null);
        return next;
    }

    private static String title(RecyclerView.ViewHolder row) {
        return ((TextView) row.itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void moreLinkListsEveryMovieLastFirstAndUpCloses() throws Exception {
        NextActivity next = allMovies();
        assertEquals("All Movies", ((Toolbar) next.findViewById(R.id.toolbar)).getTitle().toString());
        // All four stub entries are listed, with no cap.
        assertEquals(4, ((RecyclerView) next.findViewById(R.id.moviesview)).getAdapter().getItemCount());
        // Reversed order: Trailer Night No. 2 is row 0 and River Road is the last row, 3.
        assertEquals("Trailer Night No. 2", title(Feed.row(next, R.id.moviesview, 0)));
        assertEquals("River Road", title(Feed.row(next, R.id.moviesview, 3)));
        // The up button, android.R.id.home, finishes the activity.
        shadowOf(next).clickMenuItem(android.R.id.home);
        assertTrue(next.isFinishing());
    }

    private static SearchView search(NextActivity next) {
        // The search box is the action view of the toolbar's search item.
        return (SearchView) ((Toolbar) next.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
    }

    @Test
    public void searchFiltersByTitleDateVolOrGenre() throws Exception {
        NextActivity next = allMovies();
        SearchView search = search(next);
        RecyclerView movies = next.findViewById(R.id.moviesview);
        // Each pair holds a query and its expected row count. Title, date, volume in any case and
        // genre all match, and an empty query brings back all four.
        String[][] cases = {{"night", "2"}, {"2018", "1"}, {"COMPLETE", "1"}, {"comedy", "1"}, {"", "4"}};
        for (String[] query : cases) {
            search.setQuery(query[0], false);
            // Filtering runs asynchronously, so each count is awaited rather than read at once.
            Feed.waitFor(() -> movies.getAdapter().getItemCount() == Integer.parseInt(query[1]));
        }

        // A feed that answers 404 leaves the list without movies, and typing there changes nothing.
        Intent missing = new Intent(app, NextActivity.class).putExtra("title", "All Movies").putExtra("link", feed.base + "missing/");
        // Opened straight from an intent whose link has no stub, so its posts.json request gets a
        // 404.
        NextActivity empty = Robolectric.buildActivity(NextActivity.class, missing).setup().get();
        // One answer is awaited, so the failed reply has been handled before the search.
        feed.waitForAnswers("/missing/posts.json", 1);
        search(empty).setQuery("night", false);
        // No adapter is set without data, and searching then neither creates one nor fails.
        assertNull(((RecyclerView) empty.findViewById(R.id.moviesview)).getAdapter());
    }

    /**
     * Checks every extra the movie page receives for River Road against its stub entry, with links
     * built from feed.base.
     */
    private void assertTapOpensTheMovie(View view) {
        view.performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("River Road", viewer.getStringExtra("title"));
        assertEquals("Part 1", viewer.getStringExtra("vol"));
        assertEquals(feed.base + "river-cover.jpg", viewer.getStringExtra("cover"));
        assertEquals(feed.base + "river.jpg", viewer.getStringExtra("image"));
        assertEquals("1h 40m", viewer.getStringExtra("length"));
        assertEquals("700 MB", viewer.getStringExtra("size"));
        assertEquals("2019", viewer.getStringExtra("year"));
        assertEquals(feed.base + "one.html", viewer.getStringExtra("video"));
    }

    @Test
    public void movieTapOpensTheMoviePageOnlyWhenOnline() throws Exception {
        // Row 3 is River Road in both the latest grid and the full list.
        RecyclerView.ViewHolder latest = Feed.row(feed.homePastGate(), R.id.latestrecycler, 3);
        RecyclerView.ViewHolder all = Feed.row(allMovies(), R.id.moviesview, 3);
        for (RecyclerView.ViewHolder row : new RecyclerView.ViewHolder[]{latest, all}) {
            assertTapOpensTheMovie(row.itemView.findViewById(R.id.card__view));
            assertTapOpensTheMovie(row.itemView);
        }

        // With no active network, every tap on a card or a row is dropped.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (RecyclerView.ViewHolder row : new RecyclerView.ViewHolder[]{latest, all}) {
            row.itemView.findViewById(R.id.card__view).performClick();
            row.itemView.performClick();
        }
        // getNextStartedActivity removes one intent per call, and the online taps were each
        // consumed above, so null here means none of the offline taps started anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
