/*
 * Part of a small working replacement for the photo picker me.crosswall.photo.pick, which can't be
 * had here: a grid of the photos in the device's shared Pictures and DCIM folders, newest first,
 * with the ad CMS's native ads between them.
 */
package me.crosswall.photo.pick.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import me.crosswall.photo.pick.PickConfig;
import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;
import me.crosswall.photo.pick.model.NativeSettings;
import me.crosswall.photo.pick.model.Photo;

public class CustomPickPhotoView extends RecyclerView {

    public enum TYPE {
        GALLERY_WITH_IMAGES
    }

    private static final int PERMISSION_REQUEST = 7001;
    private static final String PERMISSION = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    private final List<Photo> photos = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();
    private ThumbPhotoAdapter adapter;
    private String nativeActionId;
    private int nativeFirst;
    private int nativeStep;
    private Thread loader;
    private volatile boolean stopped;

    public CustomPickPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the photos in spanCount columns, each cell inflated from itemLayout. Native ad cells
     * go at nativeFirst and then every nativeStep cells, nativeSpan columns wide. Asks for the
     * storage permission first when it is missing. This replacement has no other picking mode
     * than single pick, and does not use images, maxPick, showCamera and the two colours.
     */
    public void setup(TYPE type, ArrayList<String> images, int itemLayout, int spanCount, int pickMode, int maxPick, boolean showCamera,
                      int selectedColor, int unselectedColor, int nativeFirst, int nativeStep, final int nativeSpan) {
        this.nativeFirst = nativeFirst;
        this.nativeStep = nativeStep;
        adapter = new ThumbPhotoAdapter((Activity) getContext(), items, itemLayout, pickMode == PickConfig.MODE_SINGLE_PICK);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return items.get(position) instanceof CMSAd ? nativeSpan : 1;
            }
        });
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        rebuild();
        if (ContextCompat.checkSelfPermission(getContext(), PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            ActivityCompat.requestPermissions((Activity) getContext(), new String[]{PERMISSION}, PERMISSION_REQUEST);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        }
    }

    public void setNativeSettings(NativeSettings nativeSettings) {
        adapter.setNativeSettings(nativeSettings);
    }

    /**
     * With show, ad cells with the CMS's native ads for actionId; without, none.
     */
    public void refreshNativeAds(boolean show, String actionId) {
        nativeActionId = show ? actionId : null;
        rebuild();
    }

    /**
     * The clicked ad's cells show the CMS's next ad.
     */
    public void onNativeClick(String adId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CMSAd && ((CMSAd) items.get(i)).getAdID().equals(adId)) {
                CMSAd next = CMSMain.getNativeAdForActionID((Activity) getContext(), nativeActionId);
                if (next != null) {
                    items.set(i, next);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Stops the loading; photos it finds after this are not shown.
     */
    public void stop() {
        stopped = true;
        if (loader != null) loader.interrupt();
    }

    private void rebuild() {
        items.clear();
        items.addAll(photos);
        if (nativeActionId != null) {
            for (int position = nativeFirst; position <= items.size(); position += nativeStep) {
                CMSAd ad = CMSMain.getNativeAdForActionID((Activity) getContext(), nativeActionId);
                if (ad == null) break;
                items.add(position, ad);
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void load() {
        loader = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> files = new ArrayList<>();
                collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
                collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(b.lastModified(), a.lastModified());
                    }
                });
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (stopped) return;
                        photos.clear();
                        for (File file : files) photos.add(new Photo(file.getPath()));
                        rebuild();
                        ((ThumbPhotoAdapter.IItemsListener) getContext()).dataReady();
                    }
                });
            }
        });
        loader.start();
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (Thread.currentThread().isInterrupted()) return;
            if (child.isDirectory()) collect(child, files);
            else if (child.getName().toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|webp|bmp)")) files.add(child);
        }
    }
}
