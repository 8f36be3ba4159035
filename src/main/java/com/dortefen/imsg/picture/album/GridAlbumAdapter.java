/*
 * Feeds a three-column grid of local image paths. Each cell is a square thumbnail with a checkbox
 * that adds the path to, or removes it from, a selection list owned by the caller. Paths arrive
 * through addDataList, which replaces or appends them and refreshes the grid. getView reuses cells
 * through a ViewHolder kept in each cell's tag, and bindData repaints the thumbnail and check
 * state for the path now shown. Each successful toggle reports the new total to an optional
 * listener, and at most nine paths can be selected.
 */
package com.dortefen.imsg.picture.album;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.picture.PhotoCollectionHelper;
import com.dortefen.imsg.utils.ActionLogs;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridAlbumAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mDataList;
    /**
     * The caller's own list rather than a copy, so checkbox taps add and remove paths in it
     * directly and the caller sees the change.
     */
    private final List<String> mSelectedDataList;
    private final LayoutInflater mLayoutInflater;
    /**
     * Side length in pixels of every cell and of the decoded thumbnail.
     */
    private final int ITEM_WIDTH;
    /**
     * Selection cap, fixed at 9. A tap that would go past it shows a toast and changes nothing.
     */
    private final int mMaxCount;
    private OnItemSelectListener mOnItemSelectListener;

    public GridAlbumAdapter(Context context, List<String> selectedDataList) {
        super();
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        mContext = context;
        mDataList = new ArrayList<>();
        mSelectedDataList = selectedDataList;
        mMaxCount = 9;
        mLayoutInflater = LayoutInflater.from(context);
        // Three cells share the screen width minus a 2 dp allowance. For example, if 2 dp is 6 px
        // on a 1080 px screen, each cell is (1080 - 6) / 3 = 358 px, and integer division drops
        // any remainder.
        int space = ScreenUtils.dip2px(mContext, 2.0F);
        ITEM_WIDTH = (ScreenUtils.getScreenWidth(mContext) - space) / 3;
        // Passes the adapter's own list object to PhotoCollectionHelper while it is still empty,
        // so later addDataList calls change that same object.
        PhotoCollectionHelper.storeAlbumsDataList(mDataList);
    }


    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public String getItem(int position) {
        // A position past the end yields an empty string instead of throwing; a negative position
        // is not guarded.
        if (mDataList != null && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The cell is inflated against the parent for its layout params but not attached, and
            // is then forced square at ITEM_WIDTH. Only newly inflated cells are sized here.
            convertView = mLayoutInflater.inflate(R.layout.im_view_grid_album_item, parent, false);
            convertView.getLayoutParams().height = ITEM_WIDTH;
            convertView.getLayoutParams().width = ITEM_WIDTH;
            viewHolder = new ViewHolder(convertView);
        } else {
            // A reused cell carries the holder that its constructor stored in the tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindData(getItem(position), position);

        if(convertView == null){
            ActionLogs.recordService("imerror", "pageadapter", Collections.singletonList("imtype"), Collections.singletonList("GridAlbumAdapter"));
        }
        return convertView;
    }

    /**
     * With isLoadMore false the current paths are dropped first, so an empty list with false
     * empties the grid. With true the new paths are appended after the existing ones, duplicates
     * included.
     */
    public void addDataList(List<String> dataList, boolean isLoadMore) {
        if (!isLoadMore) {
            mDataList.clear();
        }
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }


    /**
     * The click listener is attached once per cell and reads the path from the image view's tag at
     * tap time, so it acts on whichever path the cell currently shows after reuse.
     */
    private class ViewHolder {
        private WubaSimpleDraweeView imageView;
        private ImageView checkBox;

        public ViewHolder(View convertView) {
            checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
            imageView = (WubaSimpleDraweeView) convertView.findViewById(R.id.image_view);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    String imgPath = (String) imageView.getTag();
                    // A tap on a selected path always deselects it, even at the cap; only adding
                    // is limited.
                    if (mSelectedDataList.contains(imgPath)) {
                        mSelectedDataList.remove(imgPath);
                        checkBox.setImageResource(R.drawable.im_btn_checkbox_unchecked);
                    } else {
                        if (mSelectedDataList.size() >= mMaxCount) {
                            // The cap is formatted into the string resource, so that resource
                            // needs one integer placeholder.
                            ToastUtils.toastShort(mContext, String.format(mContext.getString(R.string.reach_upload_max), mMaxCount));
                            return;
                        }
                        checkBox.setImageResource(R.drawable.im_btn_checkbox_checked);
                        mSelectedDataList.add(imgPath);
                    }
                    // The listener receives the size after the change and is not called when the
                    // cap blocks the tap.
                    if (mOnItemSelectListener != null) {
                        mOnItemSelectListener.onSelect(mSelectedDataList.size());
                    }
                }
            });
            convertView.setTag(this);
        }

        public void bindData(String path, int position) {
            checkBox.setTag(position);
            // The checkbox listener toggles the path stored here, so it must be set on every bind.
            imageView.setTag(path);
            showThumb(Uri.fromFile(new File(path)), imageView);
            checkBox.setImageResource(
                    mSelectedDataList.contains(path) ? R.drawable.im_btn_checkbox_checked
                            : R.drawable.im_btn_checkbox_unchecked);
        }

        /**
         * A null view does nothing, and a null uri goes straight to setImageURI. Otherwise the
         * image is requested downsampled to an ITEM_WIDTH square, and the old controller is passed
         * to the builder so Fresco can reuse it when the cell is reused.
         */
        private void showThumb(Uri thumbUri, WubaSimpleDraweeView simpleDraweeView) {
            if (simpleDraweeView == null) {
                return;
            }
            if (thumbUri == null) {
                simpleDraweeView.setImageURI(thumbUri);
                return;
            }
            //设定加载图片的大小
            final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(thumbUri).setResizeOptions(
                    new ResizeOptions(ITEM_WIDTH, ITEM_WIDTH)).build();
            DraweeController controller = simpleDraweeView.getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(simpleDraweeView.getController())
                    .build();
            simpleDraweeView.setController(controller);
        }
    }


    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener;
    }
}
