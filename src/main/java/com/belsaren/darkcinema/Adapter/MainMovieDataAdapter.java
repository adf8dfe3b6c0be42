/*
 * Shows Blog movie entries in a RecyclerView with a title, genre text and poster, capped at 45
 * visible rows, plus a search filter over title, date, qual and vol. The full list and the
 * filtered list start as the same caller list. Binding and counting read the filtered list, which
 * the Filter replaces before redrawing. Tapping a card or row puts the entry's fields into an
 * Intent for ViewerActivity and starts it only when CheckConnection says the device is online.
 */
package com.belsaren.darkcinema.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belsaren.darkcinema.Blog;
import com.belsaren.darkcinema.CheckConnection;
import com.belsaren.darkcinema.R;
import com.belsaren.darkcinema.ViewerActivity;

import java.util.ArrayList;
import java.util.Objects;

public class MainMovieDataAdapter extends RecyclerView.Adapter<MainMovieDataAdapter.ViewHolder> implements Filterable {

    String atay;
    String apyae;

    private ArrayList<Blog> mArrayList;
    private ArrayList<Blog> mFilteredList;

    int item;
    public Context context;

    /**
     * Both fields hold the caller's list until a filter publishes a new filtered list; mArrayList
     * is never modified here.
     */
    public MainMovieDataAdapter(ArrayList<Blog> arrayList, Context context, int item) {
        mArrayList = arrayList;
        mFilteredList = arrayList;
        this.context = context;
        this.item = item;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The item layout is supplied by the caller
        View v = LayoutInflater.from(parent.getContext()).inflate(item, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Any exception while binding is caught and dropped, leaving the row partly filled, while
        // the card listener below is still set.
        try {
            holder.title.setText(mFilteredList.get(position).getTitle());
            holder.title.setTypeface(holder.tf2);
            // The genre text goes into the qual view, and both texts use the Myanmar3 font.
            holder.qual.setText(mFilteredList.get(position).getGenre());
            holder.qual.setTypeface(holder.tf2);

            // The holder keeps this entry's values so its own onClick can build the Intent later.
            holder.stitle = mFilteredList.get(position).getTitle();
            holder.svol = mFilteredList.get(position).getVol();
            holder.simage = mFilteredList.get(position).getImage();
            holder.scover = mFilteredList.get(position).getCover();
            holder.ssize = mFilteredList.get(position).getSize();
            holder.squal = mFilteredList.get(position).getQual();
            holder.slength = mFilteredList.get(position).getLength();
            holder.svideo = mFilteredList.get(position).getVideo();
            holder.sdate = mFilteredList.get(position).getDate();
            // Appending an empty string turns the value into a String; a null reference becomes
            // the text null.
            holder.sgenre = mFilteredList.get(position).getGenre() + "";
            holder.smaingen = mFilteredList.get(position).getMaingen() + "";

            // Picasso loads the image address asynchronously and falls back to small_tumb on
            // error.
            Picasso.with(context).load(mFilteredList.get(position)
                    .getImage())
                    .error(R.drawable.small_tumb)
                    .into(holder.ic);
        } catch (Exception e) {

        }

        // Set on the card at each bind; if the card is the root view, this replaces the holder's
        // own listener. The position is fixed at bind time and looked up in mFilteredList when
        // tapped.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewerActivity.class);
                // Each extra is a String, so a null field arrives as the text null.
                intent.putExtra("title", mFilteredList.get(position).getTitle() + "");
                intent.putExtra("vol", mFilteredList.get(position).getVol() + "");
                intent.putExtra("cover", mFilteredList.get(position).getCover() + "");
                intent.putExtra("image", mFilteredList.get(position).getImage() + "");
                intent.putExtra("length", mFilteredList.get(position).getLength() + "");
                intent.putExtra("size", mFilteredList.get(position).getSize() + "");
                intent.putExtra("year", mFilteredList.get(position).getDate() + "");
                intent.putExtra("video", mFilteredList.get(position).getVideo() + "");

                CheckConnection cc = new CheckConnection();
                // Offline taps do nothing and show no message.
                if (cc.isOnline(context)) {
                    context.startActivity(intent);
                }


            }
        });



    }

    @Override
    public int getItemCount() {
        // At most 45 rows appear: with 60 filtered entries 45 rows show, and with 10 entries all
        // 10 show. Entries past the 45th are still searched and can appear once a query narrows
        // the list.
        if (mFilteredList.size() > 45) {
            return 45;
        } else {
            return mFilteredList.size();
        }

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Query and fields are lower-cased, so matching ignores case; the query 720
                // matches a qual of 720P.
                String charString = charSequence.toString().toLowerCase();
                // This runs on a worker thread, so the result stays local until publishResults.
                ArrayList<Blog> result;

                // An empty query restores the full list.
                if (charString.isEmpty()) {

                    result = mArrayList;
                } else {

                    ArrayList<Blog> filteredList = new ArrayList<>();

                    for (Blog blog : mArrayList) {

                        // A null title, date, qual or vol is matched as empty text.
                        if (Objects.toString(blog.getTitle(), "").toLowerCase().contains(charString) || Objects.toString(blog.getDate(), "").toLowerCase().contains(charString) || Objects.toString(blog.getQual(), "").toLowerCase().contains(charString)
                                 || Objects.toString(blog.getVol(), "").toLowerCase().contains(charString)) {

                            // An entry is added once even when several fields match, since the
                            // checks are joined with or.
                            filteredList.add(blog);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread; swapping the list and calling notifyDataSetChanged
                // redraws all rows.
                mFilteredList = (ArrayList<Blog>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Inner class using the adapter's context; it finds the row views and loads the font once per
     * holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ic;
        private TextView title, qual, vol;
        Typeface tf2;

        String stitle, svol, scover, simage, squal, ssize, slength, sdate, svideo, smaingen, sgenre;
        CardView cv;

        public ViewHolder(View v) {
            super(v);
            cv = v.findViewById(R.id.card__view);
            ic = v.findViewById(R.id.ic);
            title = v.findViewById(R.id.title);
            qual = v.findViewById(R.id.qual);
            vol = v.findViewById(R.id.vol);
            // The font is read from assets every time a holder is created.
            tf2 = Typeface.createFromAsset(context.getAssets(), "Myanmar3.ttf");
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Builds the same extras as the card listener from the values stored at bind time;
            // unset fields send the text null.
            Intent intent = new Intent(context, ViewerActivity.class);
            intent.putExtra("title", stitle + "");
            intent.putExtra("vol", svol + "");
            intent.putExtra("cover", scover + "");
            intent.putExtra("image", simage + "");
            intent.putExtra("length", slength + "");
            intent.putExtra("size", ssize + "");
            intent.putExtra("year", sdate + "");
            intent.putExtra("video", svideo + "");

            CheckConnection cc = new CheckConnection();
            // The activity starts only when CheckConnection reports the device online.
            if (cc.isOnline(context)) {
                context.startActivity(intent);
            }

        }
    }
}
