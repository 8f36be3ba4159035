/*
 * List adapter for album folders: addDataList swaps in a new list and refreshes, recycle empties
 * the backing list without notifying, and getView fills a reused or inflated row with the folder's
 * name, image count and first image path as a file URI cover.
 */
package com.dortefen.imsg.picture.album;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.im.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The album folders: each with its first image, its name and how many images it holds.
 */
public class ImageDirsAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * The adapter keeps its own list, filled by addAll, so changing or clearing the caller's list
     * afterward does not alter what is shown.
     */
    private final List<PicFolderItem> mItems = new ArrayList<>();

    public ImageDirsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /** Replaces the folders shown. */
    public void addDataList(List<PicFolderItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the rows without notifying the view.
     */
    public void recycle() {
        mItems.clear();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public PicFolderItem getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.im_image_dirs_item, parent, false);
        }
        PicFolderItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.image_dir_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.image_dir_count)).setText(String.valueOf(item.count));
        SimpleDraweeView cover = (SimpleDraweeView) convertView.findViewById(R.id.image_dir_cover);
        // A null or empty path list sets a null URI so a reused row does not keep the previous
        // folder's cover.
        if (item.imagePathList != null && !item.imagePathList.isEmpty()) {
            cover.setImageURI(Uri.fromFile(new File(item.imagePathList.get(0))));
        } else {
            cover.setImageURI((Uri) null);
        }
        return convertView;
    }
}
