/*
 * Shows a toolbar titled from the "title" extra and places a fragment chosen by the "cate" extra
 * into main_container. cate 0, which is also the default, selects MoviesFragment, and that
 * fragment reads "link" from this activity's intent. The toolbar's up arrow finishes the activity.
 */
package com.belsaren.darkcinema;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class NextActivity extends AppCompatActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    Fragment fragment;
    Toolbar toolbar;
    ActionBar act;
    String title,link;
    int cate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_activity);

        title=getIntent().getStringExtra("title");
        link=getIntent().getStringExtra("link");
        cate=getIntent().getIntExtra("cate",0);
        toolBar(title);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // Only cate 0 assigns a fragment here.
        if(cate==0) {
            fragment = new MoviesFragment();
        }
        // replace removes whatever fragment already sits in main_container; commit applies the
        // change asynchronously.
        transaction.replace(R.id.main_container, fragment).commit();
    }
    private void toolBar(String titleText){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        act = getSupportActionBar();
        act.setTitle(titleText);
        act.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {


        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Finishing returns to whichever activity launched this one.
            this.finish();

        }
        return super.onOptionsItemSelected(item);
    }
}
