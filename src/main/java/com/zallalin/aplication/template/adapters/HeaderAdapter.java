/*
 * Shows the seven editor categories as icons and keeps track of which one is selected,
 * highlighting it with its "_sel" drawable. The adapter position of the highlighted icon lives in
 * selected, which every bind reads and every click updates. A tap on a different icon moves the
 * selection, rebinds the old and new rows so only one stays highlighted, and passes that row's
 * option constant to EditActivity.refreshOptions. The hosting activity must be an EditActivity
 * because the click handler casts to it.
 */
package com.zallalin.aplication.template.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.activity.EditActivity;
import com.zallalin.aplication.template.utils.Constants;

import java.util.ArrayList;

public class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.ItemHolder> {

    private Activity activity;
    /**
     * The insertion order below fixes which option sits at each adapter position, so position 0 is
     * always PICTURE.
     */
    private ArrayList<Integer> headerOptions = new ArrayList<>();
    /**
     * Holds an adapter position, not an option constant, so 0 means the PICTURE icon starts out
     * highlighted.
     */
    private int selected = 0;

    public HeaderAdapter(Activity parent){
        activity = parent;
        headerOptions.add(Constants.PICTURE);
        headerOptions.add(Constants.BG_COLOR);
        headerOptions.add(Constants.FACE);
        headerOptions.add(Constants.DIGITS);
        headerOptions.add(Constants.HANDS);
        headerOptions.add(Constants.SIZE);
        headerOptions.add(Constants.POSITION);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_header, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        // Captured as final so the click listener can pass this row's option constant to the
        // activity.
        final int option = headerOptions.get(position);
        // Each case chooses the highlighted drawable only when this row is the selected one, so a
        // rebound row always reflects the current selection.
        switch (option) {
            case Constants.PICTURE: {
                if (selected==position) holder.image.setImageResource(R.drawable.picture_sel);
                else holder.image.setImageResource(R.drawable.picture);
                break;
            }
            case Constants.BG_COLOR: {
                if (selected==position) holder.image.setImageResource(R.drawable.bg_color_sel);
                else holder.image.setImageResource(R.drawable.bg_color);
                break;
            }
            case Constants.FACE: {
                if (selected==position) holder.image.setImageResource(R.drawable.face_clock_sel);
                else holder.image.setImageResource(R.drawable.face_clock);
                break;
            }
            case Constants.DIGITS: {
                if (selected==position) holder.image.setImageResource(R.drawable.digits_clock_sel);
                else holder.image.setImageResource(R.drawable.digits_clock);
                break;
            }
            case Constants.HANDS: {
                if (selected==position) holder.image.setImageResource(R.drawable.hands_clock_sel);
                else holder.image.setImageResource(R.drawable.hands_clock);
                break;
            }
            case Constants.SIZE: {
                if (selected==position) holder.image.setImageResource(R.drawable.size_clock_sel);
                else holder.image.setImageResource(R.drawable.size_clock);
                break;
            }
            case Constants.POSITION: {
                if (selected==position) holder.image.setImageResource(R.drawable.position_sel);
                else holder.image.setImageResource(R.drawable.position);
                break;
            }
        }
        // The tag carries the bind-time position into the listener; rows are rebound through
        // notifyItemChanged, so the tag is refreshed whenever the selection moves.
        holder.image.setTag(position);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with selected 0, tapping position 3 sets selected to 3, rebinds rows 0
                // and 3 so PICTURE loses and DIGITS gains its highlight, and then calls
                // refreshOptions(Constants.DIGITS).
                int last = selected;
                int pos = (int)v.getTag();
                // Tapping the icon that is already selected does nothing, so the options list is
                // not reloaded.
                if(pos!=last) {
                    selected = pos;
                    notifyItemChanged(last);
                    notifyItemChanged(selected);
                    ((EditActivity)activity).refreshOptions(option);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return headerOptions.size();
    }

    /**
     * Holds the single ImageView from item_header that bind swaps between the plain and
     * highlighted drawables.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }

}
