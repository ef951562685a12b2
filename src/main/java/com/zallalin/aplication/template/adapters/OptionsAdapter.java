/*
 * Fills the options list for whichever editor category headerOption names, using each data item as
 * an index into the matching Constants list. Picture, colour, face, digits and hands rows show an
 * image preview. Size and position rows show text instead and highlight the entry that is
 * currently chosen. Every accepted tap calls EditActivity.applyStyle with the category and the
 * index. setHeaderOption only stores the new category, so rows that are already bound keep their
 * old look until they are bound again.
 */
package com.zallalin.aplication.template.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.activity.EditActivity;
import com.zallalin.aplication.template.utils.Constants;
import com.zallalin.aplication.template.utils.ImageHelper;
import com.zallalin.aplication.template.utils.PreferencesManager;

import java.util.ArrayList;

public class OptionsAdapter extends AdapterWithNative {

    private Activity activity;
    private int headerOption = Constants.PICTURE;
    /**
     * Target edge for decoded picture thumbnails: one fifth of the screen width, used for both
     * width and height.
     */
    private int size = (int) UIApplication.WIDTH/5;
    /**
     * Index of the highlighted size entry, derived from the stored clock_size in the constructor.
     */
    private int selectedSize;
    /**
     * Index of the highlighted position entry; the constructor maps the stored clock_position onto
     * it.
     */
    private int selectedPos;

    public OptionsAdapter(Activity parent, int layoutResId, ArrayList<Object> data){
        super(parent, layoutResId, "editAD", data);
        activity = parent;
        // Stored sizes count down through the list: the default 8 gives index 2, and a stored 10
        // gives index 0.
        selectedSize = 10 - PreferencesManager.getInstance(activity).getIntValue("clock_size", 8);
        // Stored values other than -1, 0 and 1 are left unchanged by the mapping below.
        selectedPos = PreferencesManager.getInstance(activity).getIntValue("clock_position", 0);
        // stored positions -1, 0, 1 map to list items 0, 2, 4
        if(selectedPos ==-1) selectedPos=0;
        else if(selectedPos==0) selectedPos=2;
        else if(selectedPos==1) selectedPos=4;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_option, parent, false));
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, int position) {

        ItemHolder holder = (ItemHolder) viewHolder;
        // The data item here must be an Integer; it indexes the Constants list that belongs to the
        // current category.
        final int pos = (int)mData.get(position);

        // Reads the headerOption field when the tap happens rather than when the row was bound, so
        // it reports whatever category is current at click time.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditActivity)activity).applyStyle(headerOption, pos);
            }
        };

        // Every case sets the visibility of both views because holders are recycled across
        // categories; a holder last used for SIZE arrives with its image hidden.
        switch (headerOption) {
            case Constants.PICTURE: {
                holder.image.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.INVISIBLE);
                // Clears any colour left by a previous BG_COLOR bind so the thumbnail is not drawn
                // over it.
                holder.image.setBackgroundColor(Color.TRANSPARENT);
                // Decodes the preview sampled down to roughly size by size instead of loading the
                // full background resource.
                holder.image.setImageBitmap(ImageHelper.decodeSampledBitmapFromResource(activity.getResources(), Constants.getInstance().bgPrevieIds.get(pos), size, size));
                holder.image.setOnClickListener(listener);
                break;
            }
            case Constants.BG_COLOR: {
                holder.image.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.INVISIBLE);
                // Removes any leftover image so that only the background colour shows as the
                // swatch.
                holder.image.setImageResource(android.R.color.transparent);
                holder.image.setBackgroundColor(Constants.getInstance().getColor(pos));
                holder.image.setOnClickListener(listener);
                break;
            }
            case Constants.FACE: {
                holder.image.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.INVISIBLE);
                holder.image.setBackgroundColor(Color.TRANSPARENT);
                holder.image.setImageResource(Constants.getInstance().faceIds.get(pos));
                holder.image.setOnClickListener(listener);
                break;
            }
            case Constants.DIGITS: {
                holder.image.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.INVISIBLE);
                holder.image.setBackgroundColor(Color.TRANSPARENT);
                holder.image.setImageResource(Constants.getInstance().digitsPreviewIds.get(pos));
                holder.image.setOnClickListener(listener);
                break;
            }
            case Constants.HANDS: {
                holder.image.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.INVISIBLE);
                holder.image.setBackgroundColor(Color.TRANSPARENT);
                holder.image.setImageResource(Constants.getInstance().handsPreviewIds.get(pos));
                holder.image.setOnClickListener(listener);
                break;
            }
            case Constants.SIZE: {
                holder.image.setVisibility(View.INVISIBLE);
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(Constants.getInstance().sizes.get(pos));
                // Only the entry whose index equals selectedSize is drawn in the selected colour.
                holder.text.setTextColor(selectedSize == pos ? UIApplication.getColor("optionSelectedColor") : UIApplication.getColor("optionUnselectedColor"));
                holder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((EditActivity)activity).applyStyle(headerOption, pos);
                        // After applying the style, the previous and new entries are rebound so
                        // the highlight moves. For example, going from 2 to 5 rebinds rows 2 and
                        // 5.
                        int lastPos = selectedSize;
                        selectedSize = pos;
                        notifyItemChanged(lastPos);
                        notifyItemChanged(selectedSize);
                    }
                });
                break;
            }
            case Constants.POSITION: {
                holder.image.setVisibility(View.INVISIBLE);
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(Constants.getInstance().positions.get(pos));
                holder.text.setTextColor(selectedPos == pos ? UIApplication.getColor("optionSelectedColor") : UIApplication.getColor("optionUnselectedColor"));
                holder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // only even entries are selectable positions
                        if (pos%2==0) {
                            ((EditActivity)activity).applyStyle(headerOption, pos);
                            // Example: with selectedPos 2, tapping entry 4 applies the style and
                            // rebinds rows 2 and 4. Tapping an odd entry applies nothing and
                            // leaves the highlight where it was.
                            int lastPos = selectedPos;
                            selectedPos = pos;
                            notifyItemChanged(lastPos);
                            notifyItemChanged(selectedPos);
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Only stores the category; no notify call is made, so the caller has to trigger a rebind for
     * the change to show.
     */
    public void setHeaderOption(int headerOption) {
        this.headerOption = headerOption;
    }

    /**
     * Holds both an image and a text view; bind hides the unused one with INVISIBLE, so it still
     * keeps its layout space.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView text;

        public ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
        }
    }
}
