/*
 * Runs the app under Robolectric as a report rather than a check: nothing is asserted, and only a
 * failed wait or lookup stops it. Each activity is built from the intent that the previous one
 * started. The loop waits until that activity is MainActivity or has started another. Texts and
 * pixels are read only after the home layout is on screen, and printTexts walks the tree from the
 * decor view down.
 */
package com.belsaren.darkcinema;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host would: the launcher from the manifest, then each activity it starts,
 * until MainActivity's home shows. Prints the chain and the texts on screen and writes
 * target/screen.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The same feed rule as the tests; its base address is printed first so that the run's urls
     * can be matched to it.
     */
    @Rule
    public Feed feed = new Feed();

    @Test
    public void start() throws Exception {
        System.out.println("feed at " + feed.base);
        // A MAIN/LAUNCHER intent limited to the app's package resolves to the manifest's launcher
        // activity; setting its component lets the loop read the class name.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ComponentName launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.getComponentName();
        intent.setComponent(launcher);
        Activity activity = null;
        // Ends when the last activity started nothing, because getNextStartedActivity then gives
        // null.
        while (intent != null) {
            // asSubclass turns the started intent's class name into an Activity class; a name that
            // is not an Activity fails with ClassCastException.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("activity: " + activity.getClass().getName());
            // A final copy for the lambda, since activity changes on each pass.
            Activity current = activity;
            // MainActivity ends the wait at once; any other activity must start its successor,
            // which may come only after background work.
            Feed.waitFor(() -> current instanceof MainActivity || shadowOf(current).peekNextStartedActivity() != null);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View home = activity.findViewById(R.id.checkLayout);
        // isShown needs checkLayout and all its ancestors visible and attached before the texts
        // and pixels are read.
        Feed.waitFor(() -> home.isShown());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode on the
        // class makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist, as it does in a Maven build, or FileOutputStream
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    /**
     * A depth-first walk that skips hidden views with their whole subtrees, so only texts a user
     * could see are printed, and empty TextViews are left out.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
