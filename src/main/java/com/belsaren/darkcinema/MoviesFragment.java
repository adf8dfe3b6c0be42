/*
 * Lists every movie found at the base URL given in the hosting activity's "link" extra. One
 * Retrofit request for posts.json fills a three-column grid in reversed order. A search box in the
 * action bar filters that grid on each text change. The adapter exists only after the response
 * arrives, so the search listener checks for it first.
 */
package com.belsaren.darkcinema;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.Wave;
import com.belsaren.darkcinema.Adapter.AllMovieDataAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MoviesFragment extends Fragment {
    private AllMovieDataAdapter mAdapter;
    RecyclerView moviesview;
    View view;
    ProgressBar progressBar ;
    String link;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.movies_fragment,container,false);
        progressBar = view.findViewById(R.id.spin_kit);
        Wave wave = new Wave();
        progressBar.setIndeterminateDrawable(wave);
        // A missing extra gives null. Retrofit's baseUrl then throws, the empty catch swallows the
        // exception, and the spinner stays.
        link=getActivity().getIntent().getStringExtra("link");
        movieForYou(link,"");


        return view;
    }

    private void movieForYou(final String url, final String filter){

        moviesview = view.findViewById(R.id.moviesview);
        moviesview.setHasFixedSize(true);
        moviesview.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        try {
            RequestInterface request = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RequestInterface.class);
            Call<JSONResponse> call = request.getJSON();
            call.enqueue(new Callback<JSONResponse>() {
                @Override
                public void onResponse(Call<JSONResponse> call, Response<JSONResponse> response) {

                    // body() is filled only for a 2xx response. Without it, or without movies in it,
                    // the spinner stays as after a failure.
                    JSONResponse jsonResponse = response.body();
                    // An empty body or a missing allmovie array leaves the spinner showing, the
                    // same as after a failure.
                    if (jsonResponse == null || jsonResponse.getMovies() == null) {
                        return;
                    }
                    // The array is copied into an ArrayList because Arrays.asList returns a
                    // fixed-size view and the list is reordered next.
                    ArrayList<Blog> newdata = new ArrayList<>(Arrays.asList(jsonResponse.getMovies()));
                    // Puts the last array entry first: [a, b, c] becomes [c, b, a].
                    Collections.reverse(newdata);

                    mAdapter = new AllMovieDataAdapter(newdata, getActivity(), R.layout.vertical_movies_item);

                    mAdapter.getFilter().filter(filter);
                    progressBar.setVisibility(View.GONE);
                    moviesview.setAdapter(mAdapter);

                }
                // Failures are ignored, so the spinner keeps turning.
                @Override
                public void onFailure(Call<JSONResponse> call, Throwable t) {

                }

            });
        } catch (Exception e) {

        }

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not called for this fragment and the search
        // box never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.search_menu,menu);

        super.onCreateOptionsMenu(menu, inflater);

        MenuItem menuItem = menu.findItem(R.id.menu_search);
        // The cast expects the menu item's action view to be an android.widget.SearchView.
        SearchView searchView = (SearchView)menuItem.getActionView();
        searchView.setQueryHint("What you want?");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering already happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Until the movies have arrived there is nothing to filter.
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(s);
                }
                // Returning true marks the text change as handled.
                return true;
            }
        });
    }
}
