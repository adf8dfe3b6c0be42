/*
 * End-to-end tests of the home screen under Robolectric, each with a fresh Feed rule, so the
 * launcher reads the local stub feed. They cover the answer check and its remembered state, the
 * latest and channel grids, the slider's two kinds of click, the more link, the first button's
 * navigation and CheckMM. Most tests enter through homePastGate, which saves the remembered answer
 * so the content is visible at once; only the gate test uses home. Expected titles and counts come
 * from the stub files, and links are compared against feed.base because the port changes on every
 * run.
 */
package com.belsaren.darkcinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public Feed feed = new Feed();
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void gateShowsContentOnlyForTheRightAnswerAndRemembersIt() throws Exception {
        // Entered without the remembered answer, so the answer check is showing.
        MainActivity main = feed.home();
        View content = main.findViewById(R.id.nestedScrollView);
        ((EditText) main.findViewById(R.id.getanswer)).setText("555555");
        ((CheckBox) main.findViewById(R.id.saveAnswer)).setChecked(true);
        // The first answer is rejected even with the remember box ticked: a toast appears, the
        // content stays hidden and nothing is saved.
        main.findViewById(R.id.submitButton).performClick();
        assertEquals(main.getString(R.string.enterCorrectAnswer), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, content.getVisibility());
        assertFalse(app.getSharedPreferences(FirstFragment.MyPREFERENCES, Context.MODE_PRIVATE).contains(FirstFragment.SaveAnswer));

        ((EditText) main.findViewById(R.id.getanswer)).setText("၅၅၅၅၅၅");
        // The box is still ticked, so the accepted answer both shows the content and hides the
        // answer layout.
        main.findViewById(R.id.submitButton).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.checkLayout).getVisibility());

        // A second MainActivity in the same application reads the saved flag and skips the check
        // on its own.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        assertEquals(View.GONE, next.findViewById(R.id.checkLayout).getVisibility());
        assertEquals(View.VISIBLE, next.findViewById(R.id.nestedScrollView).getVisibility());
    }

    @Test
    public void latestGridShowsTheFeedWithTitleAndGenre() throws Exception {
        MainActivity main = feed.homePastGate();
        RecyclerView.ViewHolder first = Feed.row(main, R.id.latestrecycler, 0);
        // Four rows, one for each entry in the stub feed.
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.latestrecycler)).getAdapter().getItemCount());
        assertEquals("Trailer Night No. 2", ((TextView) first.itemView.findViewById(R.id.title)).getText().toString());
        // In this grid the view with id qual shows the genre, not the quality.
        assertEquals("Comedy", ((TextView) first.itemView.findViewById(R.id.qual)).getText().toString());
        // The cover and the spinner are hidden once the grid has data.
        assertEquals(View.GONE, main.findViewById(R.id.coverview).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.spin_kit1).getVisibility());

        // linkref changes to a feed that answers 404: both grids keep what they show.
        FirebaseDatabase.getInstance().getReference("linkref/main/movieslink").setValue(feed.base + "missing/");
        // Changing movieslink after launch makes the app request again. Two answers to the missing
        // path are awaited before the count is checked again, so the 404 replies have been handled
        // by then.
        feed.waitForAnswers("/missing/posts.json", 2);
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.latestrecycler)).getAdapter().getItemCount());
    }

    private static SliderAdapter slides(MainActivity main) {
        // The slider wraps its real adapter in an infinite pager adapter; getRealAdapter unwraps
        // it, so counts refer to actual slides.
        ViewPagerEx pager = main.findViewById(R.id.slider).findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
    }

    private static void clickSlide(SliderAdapter slides, String title) {
        for (int i = 0; i < slides.getCount(); i++) {
            // A slide is found by a description ending in '.' plus the title, and every match is
            // clicked.
            if (slides.getSliderView(i).getDescription().endsWith("." + title)) {
                slides.getSliderView(i).getView().performClick();
            }
        }
    }

    @Test
    public void sliderOpensTheMoviePageOrTheVideoLink() throws Exception {
        MainActivity main = feed.homePastGate();
        SliderAdapter slides = slides(main);
        assertEquals(4, slides.getCount());

        // River Road opens the movie page with its fields as extras.
        clickSlide(slides, "River Road");
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("River Road", viewer.getStringExtra("title"));
        assertEquals(feed.base + "one.html", viewer.getStringExtra("video"));
        assertEquals("2019", viewer.getStringExtra("year"));
        // Slider clicks pass cate 1, while the more link and channel grid below pass 0.
        assertEquals(1, viewer.getIntExtra("cate", -1));

        // This slide opens its link directly with ACTION_VIEW rather than the movie page.
        clickSlide(slides, "Trailer Night No. 2");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(feed.base + "trailer.mp4", view.getDataString());
        final int[] clicks = {0};
        // The click is also logged under SliderClicked, with '.' in the title replaced by '_'
        // because database keys cannot contain '.'. The listener counts the logged children.
        FirebaseDatabase.getInstance().getReference("SliderClicked/Trailer Night No_ 2").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot click : dataSnapshot.getChildren()) {
                    assertEquals("clicked", click.child("clicked").getValue());
                    clicks[0]++;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Exactly one logged child, marked clicked, means the single click was recorded once.
        assertEquals(1, clicks[0]);
    }

    @Test
    public void sliderTakesNineSlidesAtMost() throws Exception {
        // Builds MainActivity straight from an intent, skipping the launcher, with twelve entries
        // in each of the nine lists.
        Intent intent = new Intent(app, MainActivity.class);
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            list.add("Movie " + i);
        }
        for (String key : new String[]{"qual", "title", "img", "cover", "vol", "vdo", "length", "size", "date"}) {
            intent.putStringArrayListExtra(key, list);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView latest = main.findViewById(R.id.latestrecycler);
        Feed.waitFor(() -> latest.getAdapter() != null);
        // Twelve entries go in, and nine slides are shown.
        assertEquals(9, slides(main).getCount());
    }

    @Test
    public void moreLinkOpensAllMovies() throws Exception {
        MainActivity main = feed.homePastGate();
        main.findViewById(R.id.latestmore).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("All Movies", next.getStringExtra("title"));
        // The link extra is the feed base, the same value as movieslink.
        assertEquals(feed.base, next.getStringExtra("link"));
        // cate 0 here, against 1 from a slider click.
        assertEquals(0, next.getIntExtra("cate", -1));
    }

    @Test
    public void channelGridNumbersRowsAndOpensTheChannelWhenOnline() throws Exception {
        MainActivity main = feed.homePastGate();
        // Row 1 is the second channel; its count label shows the position plus one.
        RecyclerView.ViewHolder second = Feed.row(main, R.id.channellistrecyclerview, 1);
        assertEquals("2", ((TextView) second.itemView.findViewById(R.id.count)).getText().toString());
        assertEquals("Night Train", ((TextView) second.itemView.findViewById(R.id.title)).getText().toString());

        second.itemView.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Night Train", next.getStringExtra("title"));
        // tag carries the channel's tag from the feed entry.
        assertEquals("thriller", next.getStringExtra("tag"));
        assertEquals(feed.base, next.getStringExtra("link"));
        assertEquals(0, next.getIntExtra("cate", -1));

        // With no active network CheckConnection reports offline, so the same tap starts nothing
        // and only shows the toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        second.itemView.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Please Connect To The Network And Try Again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonFirstNavigatesToSecondFragment() throws Exception {
        MainActivity main = feed.homePastGate();
        main.findViewById(R.id.button_first).performClick();
        // The first button moves the nav host to SecondFragment.
        assertEquals(R.id.SecondFragment, Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void checkMMUsesMyanmar3AndOpensMainOnlyForAnEmptyAnswer() {
        CheckMM check = Robolectric.buildActivity(CheckMM.class).setup().get();
        Typeface typeface = ((TextView) check.findViewById(R.id.textView1)).getTypeface();
        // Robolectric records the font's file name, which proves CheckMM loads Myanmar3.ttf.
        assertEquals("Myanmar3.ttf", shadowOf(typeface).getFontDescription().getFamilyName());
        ((EditText) check.findViewById(R.id.getanswer)).setText("x");
        // A non-empty answer starts nothing, and an empty one opens MainActivity.
        check.findViewById(R.id.submitButton).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        ((EditText) check.findViewById(R.id.getanswer)).setText("");
        check.findViewById(R.id.submitButton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
