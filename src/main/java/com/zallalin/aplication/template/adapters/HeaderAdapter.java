package com.zallalin.aplication.template.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.activity.EditActivity;

import java.util.ArrayList;

/**
 * Horizontal strip of the seven edit categories, with exactly one shown as selected. Tapping a
 * different tab moves the highlight and tells EditActivity which category was picked.
 */
public class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.ItemHolder> {

    private Activity activity;
    private ArrayList<Integer> headerOptions = new ArrayList<>();
    /**
     * Adapter position of the highlighted tab. It starts on the first tab, which is option 1.
     */
    private int selected = 0;

    public HeaderAdapter(Activity parent){
        activity = parent;
        // Option values run 1..7 in list order, so each value is its position plus one.
        headerOptions.add(1);
        headerOptions.add(2);
        headerOptions.add(3);
        headerOptions.add(4);
        headerOptions.add(5);
        headerOptions.add(6);
        headerOptions.add(7);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_header, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        // Each option has a plain and a "_sel" drawable. The "_sel" one is used only when this row
        // is the selected position.
        final int option = headerOptions.get(position);
        switch (option) {
            case 1: {
                if (selected==position) holder.image.setImageResource(R.drawable.picture_sel);
                else holder.image.setImageResource(R.drawable.picture);
                break;
            }
            case 2: {
                if (selected==position) holder.image.setImageResource(R.drawable.bg_color_sel);
                else holder.image.setImageResource(R.drawable.bg_color);
                break;
            }
            case 3: {
                if (selected==position) holder.image.setImageResource(R.drawable.face_clock_sel);
                else holder.image.setImageResource(R.drawable.face_clock);
                break;
            }
            case 4: {
                if (selected==position) holder.image.setImageResource(R.drawable.digits_clock_sel);
                else holder.image.setImageResource(R.drawable.digits_clock);
                break;
            }
            case 5: {
                if (selected==position) holder.image.setImageResource(R.drawable.hands_clock_sel);
                else holder.image.setImageResource(R.drawable.hands_clock);
                break;
            }
            case 6: {
                if (selected==position) holder.image.setImageResource(R.drawable.size_clock_sel);
                else holder.image.setImageResource(R.drawable.size_clock);
                break;
            }
            case 7: {
                if (selected==position) holder.image.setImageResource(R.drawable.position_sel);
                else holder.image.setImageResource(R.drawable.position);
                break;
            }
        }
        // The click handler reads the position back from the tag, so it uses the row this view was
        // last bound to.
        holder.image.setTag(position);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int last = selected;
                int pos = (int)v.getTag();
                // Tapping the tab that is already selected does nothing. Otherwise both the old
                // and the new rows are rebound so only one shows its "_sel" image. The activity
                // must be an EditActivity, or the cast throws.
                if(pos!=last) {
                    selected = (int) v.getTag();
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

    class ItemHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

}
