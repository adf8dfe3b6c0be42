/*
 * Starts the app by reading a feed link from the realtime database, fetching the feed from it with
 * Retrofit and passing the entries on to MainActivity. Every callback, whether a database cancel,
 * a network failure, an empty body or a link Retrofit rejects, ends in openMain, so the launcher
 * moves on in each case, with empty lists when the feed could not be read. openMain splits the
 * entries into nine parallel string lists, so index i in every list belongs to the same entry.
 */
package com.belsaren.darkcinema;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Launcher: reads movieslink from linkref once, loads its posts.json and opens MainActivity with
 * the nine slide lists that FirstFragment reads from its intent.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single-value listener fires once and then detaches, so later edits to linkref do not
        // reopen MainActivity.
        FirebaseDatabase.getInstance().getReference("linkref").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String movieslink = null;
                // Each child of linkref may carry a movieslink. The last child's value wins, and
                // with no children the link stays null.
                for (DataSnapshot ada : dataSnapshot.getChildren()) {
                    movieslink = (String) ada.child("movieslink").getValue();
                }
                try {
                    // baseUrl throws on a null link or on one without a trailing slash; the catch
                    // below turns either case into a start with empty lists.
                    RequestInterface request = new Retrofit.Builder()
                            .baseUrl(movieslink)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(RequestInterface.class);
                    // enqueue runs the request off the main thread and delivers the callbacks on
                    // the main thread, so openMain may start an activity from them.
                    request.getJSON().enqueue(new Callback<JSONResponse>() {
                        @Override
                        public void onResponse(Call<JSONResponse> call, Response<JSONResponse> response) {
                            // Error statuses also arrive here, with a null body, and are then
                            // treated like a failure.
                            openMain(response.body() == null ? null : response.body().getMovies());
                        }

                        @Override
                        public void onFailure(Call<JSONResponse> call, Throwable t) {
                            openMain(null);
                        }
                    });
                } catch (Exception e) {
                    openMain(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read, such as one denied by database rules, still opens
                // MainActivity, with empty lists.
                openMain(null);
            }
        });
    }

    /**
     * Builds nine parallel lists under fixed extra keys. With null movies every list is still put,
     * empty, so the reader finds empty lists rather than missing extras. With two entries, for
     * example, each list has size two, and title.get(1) and vdo.get(1) both come from the second
     * entry.
     */
    private void openMain(Blog[] movies) {
        ArrayList<String> qual = new ArrayList<>(), title = new ArrayList<>(), img = new ArrayList<>(),
                cover = new ArrayList<>(), vol = new ArrayList<>(), vdo = new ArrayList<>(),
                length = new ArrayList<>(), size = new ArrayList<>(), date = new ArrayList<>();
        if (movies != null) {
            // Null fields are added as null elements, which keeps the lists aligned.
            for (Blog blog : movies) {
                qual.add(blog.getQual());
                title.add(blog.getTitle());
                img.add(blog.getImage());
                cover.add(blog.getCover());
                vol.add(blog.getVol());
                vdo.add(blog.getVideo());
                length.add(blog.getLength());
                size.add(blog.getSize());
                date.add(blog.getDate());
            }
        }
        Intent i = new Intent(this, MainActivity.class);
        i.putStringArrayListExtra("qual", qual);
        i.putStringArrayListExtra("title", title);
        i.putStringArrayListExtra("img", img);
        i.putStringArrayListExtra("cover", cover);
        i.putStringArrayListExtra("vol", vol);
        i.putStringArrayListExtra("vdo", vdo);
        i.putStringArrayListExtra("length", length);
        i.putStringArrayListExtra("size", size);
        i.putStringArrayListExtra("date", date);
        startActivity(i);
        // finish drops the launcher from the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }
}
