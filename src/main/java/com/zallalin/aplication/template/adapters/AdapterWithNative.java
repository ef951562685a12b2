/*
 * RecyclerView adapter base that mixes caller-supplied rows with native ad slots and blank slots
 * in one list. Each element of mData chooses its view type: NativeAdItem markers become ad rows,
 * EmptyItem markers become blank rows, and all other elements go to the getItem, createViewHolder
 * and bind hooks. Those hooks return ITEM, return null and do nothing in this class. Ad rows are
 * styled once when their holder is created, then filled on each bind with whatever ad the CMS
 * returns for cms_native. When the CMS has no ad, the marker in mData is later swapped for an
 * EmptyItem, turning the slot into a bare RelativeLayout row.
 */
package com.zallalin.aplication.template.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class AdapterWithNative extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. Any code other than AD or EMPTY, including further codes getItem may
     * return, reaches createViewHolder and bind.
     */
    final private int ITEM = 0, AD = 1, EMPTY = 2;
    private Activity mActivity;
    private DisplayImageOptions options;
    /**
     * The caller's list is kept by reference, not copied, and setEmptyItemAtPosition writes into
     * it, so the caller sees ad markers replaced by EmptyItem.
     */
    ArrayList<Object> mData;
    /**
     * Layout for ad rows. It may leave out the icon or large image, since binding checks both for
     * null.
     */
    private int nativeResId;
    /**
     * Key prefix for the color and CTA settings read in NativeAdViewHolder.
     */
    private String nativeType;

    AdapterWithNative(Activity activity, int nativeResId, String nativeType, ArrayList<Object> myData) {
        this.mActivity = activity;
        this.mData = myData;
        this.nativeResId = nativeResId;

        this.nativeType = nativeType;

        //Lets create options for the ImageLoader
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .build();
    }

    @Override
    public int getItemViewType(int position) {
        // Markers are tested first, so getItem is consulted only for ordinary rows.
        return mData.get(position) instanceof NativeAdItem ? AD : (mData.get(position) instanceof EmptyItem ? EMPTY : getItem(position));
    }

    /**
     * Type code for ordinary rows; overriding it lets one adapter hold several kinds of non-ad
     * rows.
     */
    public int getItem(int position) {
        return ITEM;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with attachToRoot false because RecyclerView attaches row views itself.
        if (viewType == AD) {
            View v = inflater.inflate(nativeResId, parent, false);
            viewHolder = new NativeAdViewHolder(v);
        } else if (viewType == EMPTY) {
            // Blank slots need no layout, so an empty RelativeLayout acts as the placeholder.
            viewHolder = new EmptyHolder(new RelativeLayout(mActivity));
        } else {
            viewHolder = createViewHolder(inflater, parent, viewType);
        }
        return viewHolder;
    }

    /**
     * Holder factory for ordinary rows; this base version returns null.
     */
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The ad is fetched from the CMS on every bind and is not stored in mData, so a rebound
        // slot may show a different ad.
        if (getItemViewType(position) == AD) {
            final NativeAdViewHolder adHolder = (NativeAdViewHolder) viewHolder;
            final CMSAd mCmsAd = CMSMain.getNativeAdForActionID(mActivity, mActivity.getString(R.string.cms_native));
            // Starts hidden so that, when no ad comes back, a recycled holder shows nothing from
            // an earlier ad. It is made visible only after it has been filled.
            adHolder.adContainerR.setVisibility(View.GONE);

            if (mCmsAd != null) {
                List<View> mViews = new ArrayList<>();
                adHolder.adTitleT.setText(formatTitleText(mCmsAd.getName()));
                adHolder.adButton.setText(mCmsAd.getCallToAction());

                // Only the views present in the layout are loaded and registered for clicks.
                if (adHolder.adIconI != null) {
                    ImageLoader.getInstance().displayImage(mCmsAd.iconLink(), adHolder.adIconI, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            adHolder.progressIconR.setVisibility(View.VISIBLE);
                            adHolder.adIconI.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            adHolder.progressIconR.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            adHolder.progressIconR.setVisibility(View.GONE);
                            adHolder.adIconI.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            adHolder.progressIconR.setVisibility(View.GONE);
                        }
                    });
                    mViews.add(adHolder.adIconI);
                }
                if (adHolder.adImageI != null) {
                    ImageLoader.getInstance().displayImage(mCmsAd.splashHorizontalLink(), adHolder.adImageI, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            adHolder.progressImageR.setVisibility(View.VISIBLE);
                            adHolder.adImageI.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            adHolder.progressImageR.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            adHolder.progressImageR.setVisibility(View.GONE);
                            adHolder.adImageI.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            adHolder.progressImageR.setVisibility(View.GONE);
                        }
                    });
                    mViews.add(adHolder.adImageI);
                }

                // Cleared because a recycled holder may still hold the must-include view of a
                // previous ad.
                adHolder.mustViewR.removeAllViews();
                View mustView = mCmsAd.mustIncludeView(mActivity);
                mViews.add(adHolder.adTitleT);
                mViews.add(adHolder.adButton);
                // Every present view, plus title and CTA, becomes a clickable part of the ad
                // inside adContainerR.
                mCmsAd.registerViewForInteraction(mActivity, adHolder.adContainerR, mViews);
                if (mustView != null)
                    adHolder.mustViewR.addView(mustView);

                //Show the ad container now that the native ad is placed
                adHolder.adContainerR.setVisibility(View.VISIBLE);

                CMSMain.nativeAdUsed(mActivity, mCmsAd.getAdID());
            } else {
                //Native ad is not present at the moment so we will set it to empty view
                setEmptyItemAtPosition(position);
            }
        } else if (getItemViewType(position) == EMPTY) {

        } else {
            // Ordinary rows go to the bind hook, which is empty in this class.
            bind(viewHolder, position);
        }
    }

    /**
     * Null and empty titles pass through unchanged. A title longer than 20 characters keeps its
     * first 20 plus an ellipsis: a 25-character name becomes 21 characters, while one of exactly
     * 20 is left as is.
     */
    public static String formatTitleText(String titleText) {
        return titleText != null && !titleText.equalsIgnoreCase("") ? (titleText.length() > 20 ? titleText.subSequence(0, 20) + "\u2026" : titleText) : titleText;
    }

    public void bind(RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * RecyclerView rejects notifyItemChanged while it is binding or laying out, so the swap is
     * posted 50 ms later on the current thread's looper. The marker object is captured rather than
     * the position; indexOf compares by identity because the marker classes do not override
     * equals.
     */
    private void setEmptyItemAtPosition(final int position) {
        final Object item = mData.get(position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The slot may have moved or gone during the 50 ms delay.
                int index = mData.indexOf(item);
                if (index >= 0) {
                    // After the swap the slot reports EMPTY and rebinds as a blank row, so no
                    // further ad is requested for it.
                    mData.set(index, new EmptyItem());
                    notifyItemChanged(index);
                }
            }
        }, 50);
    }

    /**
     * Inner rather than static, so it can read nativeType and mActivity. The field initializers
     * run after super(view) has set itemView, so the lookups see the inflated row; ids missing
     * from the layout give null.
     */
    class NativeAdViewHolder extends RecyclerView.ViewHolder {

        CMSAutoResizeTextView adTitleT = itemView.findViewById(R.id.txtNativeAdTitle);
        CMSAutoResizeTextView adButton = itemView.findViewById(R.id.txtNativeAdButtonTitle);
        ImageView adIconI = itemView.findViewById(R.id.imgNativeAdIcon);
        ImageView adImageI = itemView.findViewById(R.id.imgNativeAd);
        RelativeLayout mustViewR = itemView.findViewById(R.id.rlMustViewHolder);
        RelativeLayout mustViewLabelR = itemView.findViewById(R.id.rlMustViewAdLabelHolder);
        ConstraintLayout adContainerR = itemView.findViewById(R.id.nativeItemRoot);
        RelativeLayout progressIconR = itemView.findViewById(R.id.progressIcon);
        RelativeLayout progressImageR = itemView.findViewById(R.id.progressImage);

        NativeAdViewHolder(View view) {
            super(view);

            // Styling is applied once per holder, not on each bind. Keys are nativeType plus a
            // suffix, such as nativeType + "CtaBgdColor".
            adContainerR.setBackgroundColor(UIApplication.getColor(nativeType + "BgdColor"));
            adTitleT.setTextColor(UIApplication.getColor(nativeType + "TitleColor"));

            final GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            // Eight values give the x and y radii of the four corners, each 5 dp.
            if (Constants.getInstance().getValue(nativeType + "CtaRadius").equalsIgnoreCase("YES"))
                shape.setCornerRadii(new float[]{convertDpToPixel(5, mActivity), convertDpToPixel(5, mActivity), convertDpToPixel(5, mActivity), convertDpToPixel(5, mActivity), convertDpToPixel(5, mActivity), convertDpToPixel(5, mActivity), convertDpToPixel(5, mActivity), convertDpToPixel(5, mActivity)});
            shape.setColor(UIApplication.getColor(nativeType + "CtaBgdColor"));
            // Optional 3 dp border, truncated to whole pixels by the int cast.
            if (Constants.getInstance().getValue(nativeType + "CtaStroke").equalsIgnoreCase("YES"))
                shape.setStroke((int) convertDpToPixel(3, mActivity), UIApplication.getColor(nativeType + "CtaStrokeColor"));
            adButton.setTextColor(UIApplication.getColor(nativeType + "CtaTextColor"));
            adButton.setBackgroundDrawable(shape);
        }
    }

    /**
     * Holds the placeholder view for EMPTY rows; onBindViewHolder leaves it untouched.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {

        EmptyHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Scales by densityDpi over the 160 dpi baseline: at 320 dpi, 5 dp gives 5 * 2 = 10 px.
     * MainActivity uses it for the same CTA shape.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Stateless marker put in mData to produce a blank row.
     */
    public static class EmptyItem {

    }

    /**
     * Stateless marker put in mData where an ad row should appear; the ad itself comes from the
     * CMS at bind time.
     */
    public static class NativeAdItem {

    }

}
