/*
 * Part of a small working replacement for the photo picker me.crosswall.photo.pick, which can't be
 * had here: the grid's cells, photos from the app's item layout and native ads.
 */
package me.crosswall.photo.pick.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.List;

import me.crosswall.photo.pick.model.NativeSettings;
import me.crosswall.photo.pick.model.Photo;

public class ThumbPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The screen that shows the picker. In single-pick mode a tap on a photo calls itemClick.
     */
    public interface IItemsListener {
        void dataReady();

        void allSelected();

        void allSelectedFromResources();

        void allSelectedFromGallery();

        void itemSelected(Object o);

        void itemDeselected(Object o);

        void itemSingleClicked(Object o);

        void itemNumOverflow(Object o);

        void itemMaxReached(Object o);

        void itemClick(Object o);
    }

    private static final int PHOTO = 0, AD = 1;
    private final Activity activity;
    private final List<Object> items;
    private final int itemLayout;
    private final boolean singlePick;
    private NativeSettings nativeSettings;

    /**
     * items holds Photo and CMSAd entries; the picker view fills it.
     */
    public ThumbPhotoAdapter(Activity activity, List<Object> items, int itemLayout, boolean singlePick) {
        this.activity = activity;
        this.items = items;
        this.itemLayout = itemLayout;
        this.singlePick = singlePick;
        nativeSettings = new NativeSettings(activity);
    }

    public void setNativeSettings(NativeSettings nativeSettings) {
        this.nativeSettings = nativeSettings;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof CMSAd ? AD : PHOTO;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == AD) {
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.addView(new TextView(activity));
            cell.addView(new TextView(activity));
            view = cell;
        } else {
            // The item layout's root is the photo's image view.
            view = LayoutInflater.from(activity).inflate(itemLayout, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == AD) {
            CMSAd ad = (CMSAd) items.get(position);
            LinearLayout cell = (LinearLayout) holder.itemView;
            TextView title = (TextView) cell.getChildAt(0);
            TextView cta = (TextView) cell.getChildAt(1);
            title.setText(ad.getName());
            cta.setText(ad.getCallToAction());
            nativeSettings.apply(cell, title, cta);
            while (cell.getChildCount() > 2) cell.removeViewAt(2);
            cell.addView(ad.mustIncludeView(activity));
            ad.registerViewForInteraction(activity, cell, Arrays.<View>asList(title, cta));
        } else {
            final Photo photo = (Photo) items.get(position);
            ImageLoader.getInstance().displayImage("file://" + photo.getPath(), (ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (singlePick) ((IItemsListener) activity).itemClick(photo);
                }
            });
        }
    }
}
