/*
 * Lists channel entries from Blog objects in a RecyclerView, showing a 1-based row number, title
 * and cover image, and filters them by title. Binding and counting read the filtered list, which
 * the Filter swaps out on the main thread before redrawing. Tapping a row opens NextActivity with
 * the entry's title, tag and link, and a cate value of 0, after the holder checks connectivity. A
 * Toast appears when the device is offline or when the launch throws.
 */
package com.belsaren.darkcinema.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belsaren.darkcinema.Blog;
import com.belsaren.darkcinema.NextActivity;
import com.belsaren.darkcinema.R;

import java.util.ArrayList;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ViewHolder> implements Filterable {

    String atay;
    String apyae;

    private ArrayList<Blog> mArrayList;
    private ArrayList<Blog> mFilteredList;

    int item;
    public Context context;

    /**
     * Both lists start as the caller's list; filtering only reassigns mFilteredList.
     */
    public ChannelListAdapter(ArrayList<Blog> arrayList, Context context, int item) {
        mArrayList = arrayList;
        mFilteredList = arrayList;
        this.context = context;
        this.item = item;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The item layout is supplied by the caller
        View v = LayoutInflater.from(parent.getContext()).inflate(item, parent, false);

        ChannelListAdapter.ViewHolder viewHolder = new ChannelListAdapter.ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ChannelListAdapter.ViewHolder holder, int position) {
        // The number is the position plus one within the current filtered list, so the first
        // visible row shows 1 even while a filter is active.
        int no = position + 1;
        try {
            holder.count.setText(no + "");

            holder.title.setText(mFilteredList.get(position).getTitle());
            holder.title.setTypeface(holder.tf2);

            holder.stitle = mFilteredList.get(position).getTitle();
            // Tag and link are kept on the holder for onClick.
            holder.stag = mFilteredList.get(position).getTag();
            holder.slink = mFilteredList.get(position).getLink();

            // Loads the cover address, not the image, with small_tumb as the error drawable.
            Picasso.with(context).load(mFilteredList.get(position)
                    .getCover())
                    .error(R.drawable.small_tumb)
                    .into(holder.ic);
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // Rows equal the filtered list size, with no cap.
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Lower-casing both the query and each title makes the match case-insensitive.
                String charString = charSequence.toString().toLowerCase();
                // This runs on a worker thread, so the result stays local until publishResults.
                ArrayList<Blog> result = mFilteredList;

                // An empty query restores the full list.
                if (charString.isEmpty()) {

                    result = mArrayList;
                } else {

                    ArrayList<Blog> filteredList = new ArrayList<>();

                    for (Blog blog : mArrayList) {

                        try {
                            // A title that throws here, such as a null one, is caught by the outer
                            // catch, so that entry never matches.
                            if (blog.getTitle().toLowerCase().contains(charString)) {
                                try {
                                    filteredList.add(blog);
                                } catch (Exception xj) {

                                }

                            }

                            // result points to the new list only after some entry is checked
                            // without throwing. If the full list is empty or every title throws,
                            // result stays at the list shown now and the rows do not change.
                            result = filteredList;
                        } catch (Exception e) {

                        }
                    }


                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, replacing the shown list and redrawing all rows.
                mFilteredList = (ArrayList<Blog>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Inner holder that loads two fonts from assets for each holder and registers itself as the
     * click listener of the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        String scover, sdate, sgenre, slength, smaingen, squal, ssize, svideo;

        ImageView ic;
        private TextView title, count;

        Typeface tf, tf2;

        String stitle, stag, slink;

        public ViewHolder(View v) {
            super(v);

            ic = v.findViewById(R.id.ic);
            title = v.findViewById(R.id.title);
            count = v.findViewById(R.id.count);

            tf = Typeface.createFromAsset(context.getAssets(), "MyanmarHeadOne.ttf");
            tf2 = Typeface.createFromAsset(context.getAssets(), "Myanmar3.ttf");

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, NextActivity.class);
            intent.putExtra("title", stitle + "");
            // The tag is sent lower-cased, and cate is an int extra fixed at 0.
            intent.putExtra("tag", stag.toLowerCase() + "");
            intent.putExtra("link", slink);
            intent.putExtra("cate", 0);

            // A launch failure is shown as a long Toast with the exception text instead of
            // propagating.
            if (isOnline()) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, e.toString() + "", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "Please Connect To The Network And Try Again!", Toast.LENGTH_LONG).show();
            }

        }

        /**
         * Returns true only when an active network exists and is connected or connecting,
         * connected, and available; with no active network it returns false.
         */
        protected boolean isOnline() {
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting() && networkInfo.isConnected() && networkInfo.isAvailable()) {
                return true;
            } else {
                return false;
            }
        }
    }
}
