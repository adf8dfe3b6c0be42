/*
 * Shows a bottom sheet that resolves a video page into stream links and lets the user play,
 * download or report it. The five-value constructor packs title, page address, an HTML ad snippet,
 * an interstitial ad unit id and a folder name into the arguments, and onCreate reads them back.
 * onCreateView shows a loading layout, renders the snippet in a WebView and starts XGetter on the
 * page. Its callback swaps in the action layout and wires play and download, going through a
 * quality chooser when several links come back. Downloads pass a permission check, start an
 * interstitial and hand the link to XDownloader; failed lookups reveal a report button that writes
 * to Firebase.
 */
package com.belsaren.darkcinema;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.htetznaing.xgetter.Model.XModel;
import com.htetznaing.xgetter.XGetter;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    View view;
    XDownloader xDownloader;
    XGetter xGetter;
    ImageView play, download,reportbutton,copylink;
    /**
     * nativeid holds HTML rendered in the WebView, intid is the interstitial ad unit id given to
     * showInter, and foldername is the target folder given to XDownloader.
     */
    String title, video,org,nativeid,intid,foldername;
    XModel reqXmodel;
    TextView tv_title;
    WebView webads;
    LinearLayout loadinglayout,actionlayout,reportlayout;
    Typeface tf2;
    ProgressDialog progressDialog;
    private InterstitialAd mInterstitialAd;
    XModel current_Xmodel;
    DatabaseReference mFirebaseDatabas;
    private AdView mAdView;
    Boolean showed=false;


    /**
     * The system recreates the sheet through this constructor, for example after a rotation;
     * onCreate then reads the values back from the arguments.
     */
    public BottomSheetFragment() {
    }

    /**
     * The values are kept both as fields and in a five-element "sheet" array whose order onCreate
     * relies on when reading them back by index, so the two must change together.
     */
    public BottomSheetFragment(String title,String video,String nativeid,String intid,String foldername) {
        this.title=title;
        this.video=video;
        this.nativeid=nativeid;
        this.intid=intid;
        this.foldername=foldername;
        Bundle args=new Bundle();
        args.putStringArray("sheet",new String[]{title,video,nativeid,intid,foldername});
        setArguments(args);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the "sheet" arguments set by the five-value constructor; a sheet built only
        // through the empty constructor has no arguments to read here.
        String[] args=getArguments().getStringArray("sheet");
        title=args[0];
        video=args[1];
        nativeid=args[2];
        intid=args[3];
        foldername=args[4];
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the dialog attaches the returned view itself.
        view = inflater.inflate(R.layout.bottom_sheet, container, false);

        if(!showed){

            showed=true;

        }
        // The font loaded from assets is applied only to the title view further down.
        tf2= Typeface.createFromAsset(getActivity().getAssets(),"Myanmar3.ttf");

        // Reports go to children of the "reported/" node, keyed by the cleaned title.
        mFirebaseDatabas = FirebaseDatabase.getInstance().getReference("reported/");

        webads=view.findViewById(R.id.webads);


        // A transparent background lets the sheet colour show behind the snippet, JavaScript lets
        // its scripts run, and wide viewport with overview mode fits the content to the view's
        // width.
        webads.setBackgroundColor(Color.TRANSPARENT);
        webads.getSettings().setUseWideViewPort(true);
        webads.getSettings().setJavaScriptEnabled(true);
        webads.getSettings().setLoadWithOverviewMode(true);

        webads.getSettings().setLoadWithOverviewMode(true);
        webads.getSettings().setUseWideViewPort(true);
        loadinglayout=view.findViewById(R.id.loadinglayout);
        actionlayout=view.findViewById(R.id.action_layout);
        reportlayout=view.findViewById(R.id.reportbuttonlayout);

        // Only the loading layout is visible until XGetter calls back; the callback then shows
        // either the actions or the report button.
        loadinglayout.setVisibility(View.VISIBLE);
        actionlayout.setVisibility(View.GONE);
        reportlayout.setVisibility(View.GONE);

        try{
        // The prepended style rule scales images down to the WebView width while keeping their
        // aspect ratio; a failure here is ignored so the rest of the sheet still opens.
        webads.loadDataWithBaseURL("file:///", "<style>img{display: inline; height: auto;max-width: 100%;}</style>" + nativeid, "text/html", "UTF-8", null);

        }catch (Exception e){

        }

        download = view.findViewById(R.id.download);
        play = view.findViewById(R.id.play);
        reportbutton=view.findViewById(R.id.reportbutton);

        // The report is written to reported/<title>, so repeated reports of one title replace the
        // same node instead of adding new entries. Characters that keys may not hold become '_'.
        // The thank-you toast appears even if building the write threw.
        reportbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                PushError pushError = new PushError(title + "");
                mFirebaseDatabas.child(title.replaceAll("[.#$\\[\\]]", "_")).setValue(pushError);
                }catch (Exception e){

                }
                Toast.makeText(getActivity(),"Thanks for your support.",Toast.LENGTH_SHORT).show();
            }
        });

        tv_title = view.findViewById(R.id.title);
        tv_title.setTypeface(tf2);

        // Both helpers must exist before generateFile runs: xGetter is used at once, and
        // xDownloader later from the download listeners.
        xGetter = new XGetter(getActivity());
        xDownloader = new XDownloader(getActivity());
        // If starting the lookup throws, no callback arrives and the sheet stays in its loading
        // state.
        try {
            generateFile(video, title,intid);
        }catch (Exception e){

        }

        return view;
    }

    /**
     * The callback is registered before find is called, and intid is captured so that the download
     * listeners can pass it on to showInter.
     */
    private void generateFile(final String videoPage, final String title,String intid) {
        xGetter.onFinish(new XGetter.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(final ArrayList<XModel> vidURL, final boolean isMultiple) {


                tv_title.setText(title+"");
                actionlayout.setVisibility(View.VISIBLE);
                loadinglayout.setVisibility(View.GONE);

                // With several links, both buttons open a chooser over the full list; otherwise
                // only the first entry's URL and cookie are read, once, when the callback runs.
                if(isMultiple){
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            multipleQualityDialogForPlay(vidURL,title);

                        }
                    });
                    download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            multipleQualityDialogForDownload(vidURL,title,intid);

                        }
                    });


                }else {
                    final String url = vidURL.get(0).getUrl();
                    final String cookie = vidURL.get(0).getCookie();


                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent=new Intent(getActivity(),SimpleVideoPlayer.class);
                            intent.putExtra("url",url);
                            // The cookie extra is added only when one exists, so the player sees a
                            // missing extra rather than a null one.
                            if(vidURL.get(0).getCookie()!=null) {
                                intent.putExtra("cookie",cookie);
                            }
                            // A null URL means no direct link came back, so the user gets a toast
                            // instead of an empty player.
                            if(url!=null){
                            startActivity(intent);} else {

                                Toast.makeText(getContext(),"Can't play this type of link.",Toast.LENGTH_SHORT).show();

                            }

                        }
                    });
                    download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(url!=null){
                                downloadFile(title, url, cookie,intid);
                            }  else {

                                Toast.makeText(getContext(),"Something Wrong",Toast.LENGTH_SHORT).show();

                            }

                        }
                    });

                }
            }
            @Override
            public void onError() {

                // On failure the actions stay hidden and the report button becomes the only
                // choice, with the title replaced by an error text.
                loadinglayout.setVisibility(View.GONE);

                reportlayout.setVisibility(View.VISIBLE);
                actionlayout.setVisibility(View.GONE);
                tv_title.setText("Something Wrong!");
            }
        });
        // find starts the lookup; all UI changes happen later in the callback registered above.
        xGetter.find(videoPage);
    }

    /**
     * Builds a dialog that cannot be cancelled from outside its buttons; Report writes
     * PushError("error") under the same cleaned title key used by the report button, so it
     * replaces any earlier report for that title.
     */
    private void reportError(String title,String t,String m){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle(t);
        builder1.setMessage(m);
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder1.setNeutralButton("Report", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                try{
                    PushError pushError = new PushError("error");
                    mFirebaseDatabas.child(title.replaceAll("[.#$\\[\\]]", "_")).setValue(pushError);
                }catch (Exception e){

                }
                Toast.makeText(getActivity(),"Thanks for your support.",Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();

            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    private void multipleQualityDialogForPlay(final ArrayList<XModel> u, final String title){
        // Each label's index matches its list index, so the chosen position 'which' selects the
        // same entry from u.
        CharSequence[] c = new CharSequence[u.size()];
        for (int i=0; i<u.size(); i++) {
            c[i] = u.get(i).getQuality();
        }
        android.app.AlertDialog.Builder adBilder = new android.app.AlertDialog.Builder(getContext());
        adBilder.setTitle("Choice Quality!");
        adBilder.setItems(c, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
                Intent intent = new Intent(getActivity(), SimpleVideoPlayer.class);
                intent.putExtra("url", u.get(which).getUrl());
                if (u.get(which).getCookie() != null) {
                    intent.putExtra("cookie", u.get(which).getCookie());
                }
                if (u.get(which).getUrl() != null) {
                    startActivity(intent);
                } else {

                    Toast.makeText(getContext(), "Can't play this type of link.", Toast.LENGTH_SHORT).show();

                }
                // Any exception while starting the player is swallowed, and the dialog then stays
                // open.
                dialog.dismiss();
                }catch (Exception e){}
            }
        }).setPositiveButton("Cancel", null).show();
    }

    /**
     * adUnitId is the interstitial ad unit id, passed on to downloadFile.
     */
    private void multipleQualityDialogForDownload(final ArrayList<XModel> u, final String title,final String adUnitId){
        CharSequence[] c = new CharSequence[u.size()];
        for (int i=0; i<u.size(); i++) {
            c[i] = u.get(i).getQuality();
        }
        android.app.AlertDialog.Builder adBilder = new android.app.AlertDialog.Builder(getContext());
        adBilder.setTitle("Choice Quality!");
        adBilder.setItems(c, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (u.get(which).getUrl() != null) {
                    // The file name embeds the XModel's string form, not its quality label: for
                    // title "Movie" it becomes "Movie_[" plus that string plus "]".
                    downloadFile(title+"_"+"["+u.get(which)+"]", u.get(which).getUrl(), u.get(which).getCookie(),adUnitId);
                }  else {

                    Toast.makeText(getContext(),"Something Wrong",Toast.LENGTH_SHORT).show();

                }
            }
        }).setPositiveButton("Cancel", null).show();
    }

    /**
     * When permission is missing, nothing is downloaded; the user is asked for it and must tap
     * download again after granting.
     */
    private void downloadFile(String fileTitle, String videoURL, String cookie,String adUnitId) {
        boolean allowed = checkPermissions();
        if (allowed) {

            try {
                // The interstitial only starts loading here and shows later from its listener, so
                // the download begins without waiting for the ad.
                showInter(adUnitId);
                xDownloader.download(foldername, fileTitle, videoURL, cookie);
                Toast.makeText(getContext(),"Start Downloading...",Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

                // The exception's text is shown to the user in a toast.
                Toast.makeText(getContext(),e+"",Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Returns true only if WRITE_EXTERNAL_STORAGE is already granted; otherwise it requests it
     * with code 1000, which onRequestPermissionsResult matches, and returns false.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1000);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant does nothing further; a denial or empty result asks again through
        // checkPermissions and shows a toast.
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                checkPermissions();
                Toast.makeText(getActivity(), "You need to allow this permission!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each call builds a new InterstitialAd with the given unit id; loading is asynchronous, so
     * onAdLoaded is where the ad normally gets shown.
     */
    private void showInter(String interID){
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(interID);

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
        // Right after loadAd the fresh ad is normally not loaded yet, so this branch usually only
        // logs.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }

}
