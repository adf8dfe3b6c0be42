/*
 * Home screen of the app. It keeps its content hidden until the user types the expected answer, or
 * until a flag saved in SharedPreferences shows the answer was accepted before. It then listens on
 * the Firebase node linkref and reads a movieslink base URL from each child. For each URL it sends
 * two Retrofit requests for posts.json, one filling a three-column movie grid and one a two-column
 * list. Once the movie request succeeds, it builds the image slider from string lists carried in
 * the hosting activity's intent, not from the fetched data. A slider click opens ViewerActivity or
 * an external viewer and records the click in Firebase.
 */
package com.belsaren.darkcinema;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.belsaren.darkcinema.Adapter.ChannelListAdapter;
import com.belsaren.darkcinema.Adapter.MainMovieDataAdapter;
import com.belsaren.darkcinema.Adapter.PushClickCount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Of the two callback interfaces, only onSliderClick does any work; the three page-change
 * callbacks are empty.
 */
public class FirstFragment extends Fragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    Button test,submitAnswer;
    RecyclerView latestrecycler, channellistrecyclerview;
    View view;
    NestedScrollView nestedScrollView;
    MainMovieDataAdapter mAdapter;
    ArrayList<String> alist, avdo, avol, acover, aqual, alength, asize, aimg;
    RelativeLayout coverview, ads1,sliderlayout,paddinglayout,checkLayout;
    SliderLayout sliderLayout;
    HashMap<String, String> Hash_file_maps;
    /**
     * setSlider fills these lists from the activity intent and onSliderClick reads them again.
     * They are index-aligned: entry i of each list describes the same item.
     */
    List<String> title, qual, img, vol, vdo, cover, length, size, date;
    Typeface tf2, bold;
    ProgressBar progressBar1, progressBar2, progressBar3, progressBar4, progressBar5;
    TextView titletext, latestmore;
    DatabaseReference mFirebaseDatabas;
    EditText getAnswer;
    TextView tv1,privacy;
    CheckBox saveAnswer;
    SharedPreferences sharedpreferences;
    /**
     * Name of the private preferences file and the boolean key that lets later views skip the
     * answer check.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String SaveAnswer = "saveAnswer";
    DatabaseReference databaseReference;
    /**
     * Kept in a field so that onDestroyView can remove this same listener instance.
     */
    ValueEventListener linkrefListener;

    public FirstFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_first, container, false);
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        tf2 = Typeface.createFromAsset(getActivity().getAssets(), "Myanmar3.ttf");
        bold = Typeface.createFromAsset(getActivity().getAssets(), "bold.otf");
        // Base path under which onSliderClick pushes one record per click for external videos.
        mFirebaseDatabas = FirebaseDatabase.getInstance().getReference("SliderClicked/");
        progressBar1 = view.findViewById(R.id.spin_kit1);
        Wave wave = new Wave();
        progressBar1.setIndeterminateDrawable(wave);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        // Content starts hidden and appears only after the answer is accepted, now or on an
        // earlier run.
        nestedScrollView.setVisibility(View.GONE);

        tv1 = view.findViewById(R.id.textView1) ;
        getAnswer = view.findViewById(R.id.getanswer) ;
        submitAnswer = view.findViewById(R.id.submitButton) ;
        saveAnswer = view.findViewById(R.id.saveAnswer) ;
        checkLayout = view.findViewById(R.id.checkLayout);

        tv1.setTypeface(tf2);
        getAnswer.setTypeface(tf2);
        submitAnswer.setTypeface(tf2);
        saveAnswer.setTypeface(tf2);

        // A flag saved by an earlier accepted answer skips the check on every later view creation.
        if (sharedpreferences.getBoolean(SaveAnswer,false)==true){
            checkLayout.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.VISIBLE);
        }

        submitAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String answer=getAnswer.getText().toString();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // The text must match the fixed string exactly, with no trimming, so a trailing
                // space counts as a wrong answer.
                if(answer.equals("၅၅၅၅၅၅")){
                    // The flag is stored only when the box is ticked; otherwise the check appears
                    // again the next time the view is created. commit() writes synchronously.
                    if(saveAnswer.isChecked()){
                        editor.putBoolean(SaveAnswer,true);
                        editor.commit();
                    }
                    checkLayout.setVisibility(View.GONE);
                    nestedScrollView.setVisibility(View.VISIBLE);
                }else {
                    String wrong=getResources().getString(R.string.enterCorrectAnswer);
                    Toast.makeText(getActivity(),wrong,Toast.LENGTH_SHORT).show();
                }


            }
        });

        titletext = view.findViewById(R.id.latesttitle);
        titletext.setTypeface(bold);
        test = view.findViewById(R.id.button_first);
        latestmore= view.findViewById(R.id.latestmore);
        coverview = view.findViewById(R.id.coverview);
        sliderlayout = view.findViewById(R.id.sliderlayout);
        paddinglayout = view.findViewById(R.id.paddinglayout);

        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // Heights are proportional to the window width in pixels: 155% for the slider area and
        // 120% for the padding area. For a width of 1080, integer division gives 167400/100 = 1674
        // and 129600/100 = 1296.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,155*width/100);
        sliderlayout.setLayoutParams(params);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width,120*width/100);
        paddinglayout.setLayoutParams(params2);

        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves to SecondFragment through the navigation graph action.
                NavHostFragment.findNavController(FirstFragment.this)
                        .navigate(R.id.action_FirstFragment_to_SecondFragment);
            }
        });


        databaseReference= FirebaseDatabase.getInstance().getReference("linkref");
        // The listener stays attached until the view is destroyed and fires again on every change
        // under linkref, reloading the grid and the slider each time. Children are handled in turn,
        // so with several children the last one's movieslink ends up in both the grid and the more
        // link.
        linkrefListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot ada : dataSnapshot.getChildren()){
                    // A child without movieslink yields null here. Retrofit's baseUrl then throws,
                    // and the catch below shows that as a toast.
                    String movieslink=(String)ada.child("movieslink").getValue();
                    try {
                        latestMovies(movieslink,"");
                        setGenre(movieslink,"");
                    }catch (Exception e){
                        // Only latestMovies passes its exceptions up, for example when Retrofit
                        // rejects a base URL that does not end in '/'. When it throws, setGenre is
                        // skipped for that child.
                        Toast.makeText(getActivity(), ""+e.toString(), Toast.LENGTH_SHORT).show();
                    }
                    // Opens NextActivity with cate 0, so it hosts MoviesFragment, which reads
                    // "link" as its own base URL. The activity starts only when CheckConnection
                    // reports a connection.
                    latestmore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(getContext(),NextActivity.class);
                            i.putExtra("cate",0);
                            i.putExtra("title","All Movies");
                            i.putExtra("link",movieslink);
                            if(new CheckConnection().isOnline(getContext())) {
                                startActivity(i);
                            }
                        }
                    });



                }

            }

            // Read errors are ignored, so the cover and the spinner stay visible.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        return  view;
    }

    /**
     * Builds a Retrofit client on url and asks for posts.json relative to it. enqueue runs the
     * request off the main thread, and Retrofit on Android delivers the callback on the main
     * thread. The filter text goes to the adapter's filter; the caller passes "".
     */
    private void latestMovies(final String url, final String filter){

        // The layout manager is created again on each call, which happens once for every linkref
        // child on every change.
        latestrecycler = view.findViewById(R.id.latestrecycler);
        latestrecycler.setHasFixedSize(true);
        latestrecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));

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
                    // nothing changes, as after a failure.
                    JSONResponse jsonResponse = response.body();
                    if (jsonResponse == null || jsonResponse.getMovies() == null) {
                        return;
                    }
                    ArrayList<Blog> data = new ArrayList<>(Arrays.asList(jsonResponse.getMovies()));
                    mAdapter = new MainMovieDataAdapter(data, getActivity(), R.layout.vertical_movies_item);
                    // Android's Filter does its work asynchronously, so the filtered result may
                    // arrive after the adapter is attached below.
                    mAdapter.getFilter().filter(filter);


                    // The cover and the spinner are hidden only once movie data has arrived.
                    coverview.setVisibility(View.GONE);
                    progressBar1.setVisibility(View.GONE) ;

                    Collections.reverse(data);
                    // The slider is rebuilt on every successful response. Its items come from the
                    // activity intent, so the same slides are built each time.
                    setSlider();
                    latestrecycler.setAdapter(mAdapter);

                }
                // Network or parse failures change nothing, so the cover and the spinner stay.
                @Override
                public void onFailure(Call<JSONResponse> call, Throwable t) {

                }

            });
        } catch (Exception e) {
            // The caller shows what went wrong.
            throw e;
        }

    }

    /**
     * Uses the same request flow as latestMovies but fills a two-column list through
     * ChannelListAdapter. getAndroid returns the allmovie array, so both views are fed the same
     * items. Exceptions while building the request are swallowed here rather than passed up.
     */
    private void setGenre(final String url, final String filter){

        channellistrecyclerview = view.findViewById(R.id.channellistrecyclerview);
        channellistrecyclerview.setHasFixedSize(true);
        channellistrecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));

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

                    JSONResponse jsonResponse = response.body();
                    if (jsonResponse == null || jsonResponse.getAndroid() == null) {
                        return;
                    }
                    ArrayList<Blog> data = new ArrayList<>(Arrays.asList(jsonResponse.getAndroid()));
                    ChannelListAdapter adapter = new ChannelListAdapter(data, getActivity(), R.layout.channel_item);

                    adapter.getFilter().filter(filter);

                    channellistrecyclerview.setAdapter(adapter);

                }
                @Override
                public void onFailure(Call<JSONResponse> call, Throwable t) {

                }

            });
        } catch (Exception e) {

        }

    }

    /**
     * Reads nine string-list extras from the hosting activity's intent; any extra that is missing
     * becomes null. The fields stay set for onSliderClick. A new map is created, so keys from an
     * earlier load are dropped.
     */
    private void setSlider() {
        Intent intent = getActivity().getIntent();
        qual = intent.getStringArrayListExtra("qual");
        title = intent.getStringArrayListExtra("title");
        img = intent.getStringArrayListExtra("img");
        cover = intent.getStringArrayListExtra("cover");
        vol = intent.getStringArrayListExtra("vol");
        vdo = intent.getStringArrayListExtra("vdo");
        length = intent.getStringArrayListExtra("length");
        size = intent.getStringArrayListExtra("size");
        date = intent.getStringArrayListExtra("date");

        sliderLayout = view.findViewById(R.id.slider);
        Hash_file_maps = new HashMap<String, String>();

        // dynamically passing url images and name to slider
        setSliderdata(qual, title, img, vol, vdo, length, size, cover, date);

    }


    /**
     * Uses at most the first nine titles with their images. With 12 titles, last is 8 and slides
     * 0..8 are made; with 4 titles, last is 3 and slides 0..3 are made; with none, last is -1 and
     * the loop adds nothing. img must hold at least as many entries as the titles used.
     */
    private void setSliderdata(List<String> qual, List<String> title, List<String> img, List<String> vol, List<String> vdo, List<String> length, List<String> size, List<String> cover, List<String> date) {
        int last = 1;
        String[] Strtitle = title.toArray(new String[title.size()]);
        String[] Strimg = img.toArray(new String[img.size()]);

        // at most nine slides
        if (Strtitle.length >= 9) {
            last = 8;
        } else if (Strtitle.length < 9) {
            last = Strtitle.length - 1;
        }

        for (int i = 0; i <= last; i++) {
            // key carries the index so the click handler can find the item again
            Hash_file_maps.put(i + "." + Strtitle[i], Strimg[i]);
        }

        // HashMap iteration order is unspecified, so slides need not appear in index order. Only
        // the index inside the key links a slide to its item. Slides from an earlier load are removed first.
        sliderLayout.removeAllSliders();
        for (String name : Hash_file_maps.keySet()) {
            // The caption shows the whole key, index prefix included. The bundle stores the same
            // key under "title" and "extra", and onSliderClick reads "title".
            DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
            textSliderView
                    .description(name)
                    .image(Hash_file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(this);

            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("title", name);
            textSliderView.getBundle()
                    .putString("extra", name);
            sliderLayout.addSlider(textSliderView);
        }
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Stack);
        // Sets the interval, in milliseconds, between automatic slide changes.
        sliderLayout.setDuration(2000);
        // Removing before adding keeps repeated loads from registering this fragment more than
        // once.
        sliderLayout.removeOnPageChangeListener(this);
        sliderLayout.addOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Recovers the item index from the slide key and reads every intent list at that index. If the
     * length entry is non-empty, it opens ViewerActivity with cate 1. Otherwise it hands the video
     * entry to another app as a URI and records the click. Both paths act only when
     * CheckConnection reports a connection.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        String[] qua = qual.toArray(new String[qual.size()]);
        String[] volu = vol.toArray(new String[vol.size()]);
        String[] title = this.title.toArray(new String[this.title.size()]);
        String[] imgu = img.toArray(new String[img.size()]);
        String[] coverarr = cover.toArray(new String[cover.size()]);
        String[] vdosarr = vdo.toArray(new String[vdo.size()]);
        String[] lengtharr = length.toArray(new String[length.size()]);
        String[] sizearr = size.toArray(new String[size.size()]);
        String[] yeararr = date.toArray(new String[date.size()]);

        String key = slider.getBundle()
                .get("title") + "";

        // the slide key starts with its index digit
        int index = Integer.parseInt(key.substring(0, 1));

        if(!lengtharr[index].isEmpty() && lengtharr[index].length()!=0) {
            Intent i = new Intent(getContext(), ViewerActivity.class);
            i.putExtra("title", title[index]);
            i.putExtra("qual", qua[index]);
            i.putExtra("vol", volu[index]);
            i.putExtra("image", imgu[index]);
            i.putExtra("cover", coverarr[index]);
            i.putExtra("video", vdosarr[index]);
            i.putExtra("length", lengtharr[index]);
            i.putExtra("size", sizearr[index]);
            i.putExtra("year", yeararr[index]);
            i.putExtra("cate", 1);
            if(new CheckConnection().isOnline(getContext())) {
                startActivity(i);
            }
        }else{

            if(new CheckConnection().isOnline(getContext())) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("" + vdosarr[index]));
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // URI, and the click record below is then not written.
                startActivity(i);

                PushClickCount pushClickCount = new PushClickCount("clicked");
                // Each click pushes a new child with a generated key under SliderClicked/<title>,
                // so the click count is the number of children. Characters that keys may not hold
                // become '_'.
                mFirebaseDatabas.child(title[index].replaceAll("[.#$\\[\\]]", "_")).push().setValue(pushClickCount);
            }
        }



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching stops later linkref changes from reloading views that belong to a destroyed
        // view hierarchy.
        databaseReference.removeEventListener(linkrefListener);
    }

    private void canGo(String vol, String image, String keyword, String title, String link, String video) {
        Intent i = new Intent(getActivity(), ViewerActivity.class);
        i.putExtra("title", title);
        i.putExtra("video", video);
        i.putExtra("link", link);
        i.putExtra("image", image);
        i.putExtra("ic",image);
        i.putExtra("vol", vol);
        i.putExtra("cate",2);
        if (!isOnline()) {
            Toast.makeText(getActivity(), "Please Connect To The Network And Try Again!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true only when there is an active network that reports connected-or-connecting,
     * connected and available. With no active network, getActiveNetworkInfo returns null and the
     * result is false.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }

    }

}
