/*
 * Unit tests, run under Robolectric, of how the three list adapters filter and how many rows they
 * show, plus one check on the native ad row's view lookup. All three filter tests build from one
 * fixture of 51 entries. The filter helper runs a query and waits for its result before reading
 * the row count.
 */
package com.belsaren.darkcinema.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.darkcinema.Blog;
import com.belsaren.darkcinema.Feed;
import com.belsaren.darkcinema.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

    Application app = RuntimeEnvironment.getApplication();

    /** Fifty movies, "Movie 0" to "Movie 49"; the first is a comedy of quality FHD. Then "Solo", with a title alone. */
    private static ArrayList<Blog> movies() {
        ArrayList<Blog> movies = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            String genre = i == 0 ? "Comedy" : "Drama";
            String qual = i == 0 ? "FHD" : "HD";
            movies.add(new Gson().fromJson("{title: 'Movie " + i + "', date: '2020', vol: 'Part 1', qual: '" + qual + "', genre: '" + genre + "'}", Blog.class));
        }
        movies.add(new Gson().fromJson("{title: 'Solo'}", Blog.class));
        return movies;
    }

    /**
     * Filtering publishes its result asynchronously. The listener sets the flag, and waitFor idles
     * the main looper until it is set, so getItemCount reads the filtered list.
     */
    private static int filter(Filterable adapter, String query) throws InterruptedException {
        boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        Feed.waitFor(() -> done[0]);
        return ((RecyclerView.Adapter<?>) adapter).getItemCount();
    }

    @Test
    public void latestGridFiltersByTitleDateQualOrVolAndShows45AtMost() throws Exception {
        MainMovieDataAdapter adapter = new MainMovieDataAdapter(movies(), app, R.layout.vertical_movies_item);
        // 51 entries go in and only 45 rows come out, so the latest grid caps its count.
        assertEquals(45, adapter.getItemCount());
        // Only Movie 0 has quality FHD, and matching ignores case.
        assertEquals(1, filter(adapter, "fhd"));
        // Genre is not among this adapter's search fields, so the single comedy matches nothing.
        assertEquals(0, filter(adapter, "comedy"));
        // The title match finds Movie 1 and Movie 10 to Movie 19, which makes 11.
        assertEquals(11, filter(adapter, "movie 1"));
    }

    @Test
    public void allMoviesFilterByGenreTooAndShowAll() throws Exception {
        AllMovieDataAdapter adapter = new AllMovieDataAdapter(movies(), app, R.layout.vertical_movies_item);
        // This adapter shows all 51 entries, the Solo entry included.
        assertEquals(51, adapter.getItemCount());
        // Genre counts here and upper case still matches, but quality is not searched.
        assertEquals(1, filter(adapter, "COMEDY"));
        assertEquals(0, filter(adapter, "fhd"));
    }

    @Test
    public void channelsFilterByTitleAloneAndSkipNullTitles() throws Exception {
        ArrayList<Blog> channels = movies();
        // A title-less entry is put at index 1; filtering must step over its null title, and
        // 'comedy' finding nothing shows that title is the only field searched.
        channels.add(1, new Gson().fromJson("{genre: 'Comedy'}", Blog.class));
        ChannelListAdapter adapter = new ChannelListAdapter(channels, app, R.layout.channel_item);
        // Only Movie 0's title contains 'movie 0'.
        assertEquals(1, filter(adapter, "movie 0"));
        assertEquals(0, filter(adapter, "comedy"));
    }

    @Test
    public void nativeAdRowRegistersOnTheAdRowLayout() {
        View row = LayoutInflater.from(app).inflate(R.layout.ad_unified, null);
        // The holder must expose the very view with id ad_view from the row it was given.
        assertSame(row.findViewById(R.id.ad_view), new UnifiedNativeAdViewHolder(row).getAdView());
    }
}
