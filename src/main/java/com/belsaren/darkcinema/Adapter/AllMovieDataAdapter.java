/*
 * Shows Blog movie entries in a RecyclerView, one row per entry, using a layout chosen by the
 * caller, with a title, a poster image and a search filter. The adapter keeps the full list and a
 * filtered list. onBindViewHolder and getItemCount read only the filtered list, and the Filter
 * replaces that list and then redraws. Tapping a row copies the entry's fields into an Intent for
 * ViewerActivity, which starts only when CheckConnection reports the device online.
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

public class AllMovieDataAdapter extends RecyclerView.Adapter<AllMovieDataAdapter.ViewHolder> implements Filterable {

    String atay;
    String apyae;

    private ArrayList<Blog> mArrayList;
    private ArrayList<Blog> mFilteredList;

    int item;
    public Context context;

    /**
     * Both fields start as the same caller-owned list, so the rows show the whole list until a
     * filter runs; filtering later reassigns only mFilteredList and never edits mArrayList.
     */
    public AllMovieDataAdapter(ArrayList<Blog> arrayList, Context context, int item) {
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
        // Any exception while filling the row is caught and dropped, so the row can end up partly
        // filled while the card listener below is still attached.
        try {
            holder.title.setText(mFilteredList.get(position).getTitle());
            holder.title.setTypeface(holder.tf2);
            holder.qual.setTypeface(holder.tf2);

            // These s-fields keep this entry's values on the holder so its own onClick can build
            // the Intent without reading the list.
            holder.stitle = mFilteredList.get(position).getTitle();
            holder.svol = mFilteredList.get(position).getVol();
            holder.simage = mFilteredList.get(position).getImage();
            holder.scover = mFilteredList.get(position).getCover();
            holder.ssize = mFilteredList.get(position).getSize();
            holder.squal = mFilteredList.get(position).getQual();
            holder.slength = mFilteredList.get(position).getLength();
            holder.svideo = mFilteredList.get(position).getVideo();
            holder.sdate = mFilteredList.get(position).getDate();
            // Appending an empty string converts the value to a String; a null reference becomes
            // the text null.
            holder.sgenre = mFilteredList.get(position).getGenre() + "";
            holder.smaingen = mFilteredList.get(position).getMaingen() + "";

            // Picasso loads the image address asynchronously into the row's ImageView and shows
            // small_tumb if loading fails.
            Picasso.with(context).load(mFilteredList.get(position)
                    .getImage())
                    .error(R.drawable.small_tumb)
                    .into(holder.ic);

        } catch (Exception e) {

        }

        // This listener sits on the card; if the card is the row's root view, it replaces the
        // listener the holder set on itself. The position is fixed when the row is bound and read
        // from mFilteredList when tapped.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewerActivity.class);
                // Every extra is sent as a String, so a null field arrives as the text null rather
                // than being left out.
                intent.putExtra("title", mFilteredList.get(position).getTitle() + "");
                intent.putExtra("vol", mFilteredList.get(position).getVol() + "");
                intent.putExtra("cover", mFilteredList.get(position).getCover() + "");
                intent.putExtra("image", mFilteredList.get(position).getImage() + "");
                intent.putExtra("length", mFilteredList.get(position).getLength() + "");
                intent.putExtra("size", mFilteredList.get(position).getSize() + "");
                intent.putExtra("year", mFilteredList.get(position).getDate() + "");
                intent.putExtra("video", mFilteredList.get(position).getVideo() + "");

                CheckConnection cc = new CheckConnection();
                // When offline the tap does nothing: no activity and no message.
                if (cc.isOnline(context)) {
                    context.startActivity(intent);
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, which is the full list until a non-empty query is published.
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // The query and every field are lower-cased before contains, so matching ignores
                // case; for example the query Act matches the title ACTION HERO.
                String charString = charSequence.toString().toLowerCase();
                // This runs on a worker thread, so the result stays local until publishResults.
                ArrayList<Blog> result;

                // An empty query hands back the full list itself, restoring every row.
                if (charString.isEmpty()) {

                    result = mArrayList;
                } else {

                    ArrayList<Blog> filteredList = new ArrayList<>();

                    for (Blog blog : mArrayList) {

                        // A null title, date, vol or genre is matched as empty text.
                        if (Objects.toString(blog.getTitle(), "").toLowerCase().contains(charString) || Objects.toString(blog.getDate(), "").toLowerCase().contains(charString)
                                || Objects.toString(blog.getVol(), "").toLowerCase().contains(charString) || Objects.toString(blog.getGenre(), "").toLowerCase().contains(charString)) {

                            // An entry is added once even if several fields match, because the
                            // four checks are joined with or.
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
                // publishResults runs on the main thread; swapping the list and calling
                // notifyDataSetChanged redraws every row from the new list.
                mFilteredList = (ArrayList<Blog>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Inner class, so it uses the adapter's context; each holder loads the Myanmar3.ttf font from
     * assets when it is created.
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
            tf2 = Typeface.createFromAsset(context.getAssets(), "Myanmar3.ttf");
            // The whole row uses this holder as its click listener, launching the viewer from the
            // values stored in onBindViewHolder.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Builds the same extras as the card listener, but from the fields stored at bind
            // time; a field never set sends the text null.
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
            if (cc.isOnline(context)) {
                context.startActivity(intent);
            }

        }
    }
}
