/*
 * Shows one movie's details taken from the intent extras and loads its poster and cover with
 * Picasso, with a placeholder drawable on error. Meanwhile a database listener keeps the ad HTML
 * and ad unit from linkref in fields. The Play button hands the title, the video link and those
 * two values to a new bottom sheet.
 */
package com.belsaren.darkcinema;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

/**
 * Movie page: shows the extras its caller sent, and Play opens BottomSheetFragment with the
 * bottomwebads HTML and movieinter ad unit read from linkref.
 */
public class ViewerActivity extends AppCompatActivity {

    /**
     * webads and movieinter start null and are filled only by the listener, so a Play tap before
     * the first read passes nulls.
     */
    String title, video, webads, movieinter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewerlayout);

        // Kept in fields because the click listener below needs them after onCreate returns.
        title = getIntent().getStringExtra("title");
        video = getIntent().getStringExtra("video");
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.qual)).setText(getIntent().getStringExtra("qual"));
        ((TextView) findViewById(R.id.vol)).setText(getIntent().getStringExtra("vol"));
        ((TextView) findViewById(R.id.length)).setText(getIntent().getStringExtra("length"));
        ((TextView) findViewById(R.id.size)).setText(getIntent().getStringExtra("size"));
        ((TextView) findViewById(R.id.year)).setText(getIntent().getStringExtra("year"));
        // error swaps in the small_tumb drawable whenever the image cannot be loaded.
        Picasso.with(this).load(getIntent().getStringExtra("image")).error(R.drawable.small_tumb)
                .into((ImageView) findViewById(R.id.image));
        Picasso.with(this).load(getIntent().getStringExtra("cover")).error(R.drawable.small_tumb)
                .into((ImageView) findViewById(R.id.cover));

        // Unlike the splash screen's one-shot read, this listener stays attached after its first
        // callback, so a later edit to linkref changes what the next Play tap sends.
        FirebaseDatabase.getInstance().getReference("linkref").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // With several children, the last child's values win, the same rule SplashActivity
                // uses.
                for (DataSnapshot ada : dataSnapshot.getChildren()) {
                    webads = (String) ada.child("bottomwebads").getValue();
                    movieinter = (String) ada.child("movieinter").getValue();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new sheet is built on every tap with the values current at that moment; the
                // tag names it in the fragment manager.
                new BottomSheetFragment(title, video, webads, movieinter, getString(R.string.app_name))
                        .show(getSupportFragmentManager(), "bottomsheet");
            }
        });
    }
}
