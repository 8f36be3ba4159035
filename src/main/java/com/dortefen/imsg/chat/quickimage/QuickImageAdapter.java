/*
 * Shows local image paths as thumbnails of one fixed height, each with a width that follows the
 * image's aspect ratio and a checkbox. Selection lives in the caller's list given to the
 * constructor, and checkbox clicks change that list in place, with a limit of nine paths. The path
 * list is handed to PhotoCollectionHelper at construction, and again on a thumbnail click when the
 * helper reports no albums. The click is then passed to OnItemSelectListener with the path's
 * index.
 */
package com.dortefen.imsg.chat.quickimage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.picture.PhotoCollectionHelper;
import com.dortefen.imsg.picture.album.OnItemSelectListener;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuickImageAdapter extends RecyclerView.Adapter<QuickImageAdapter.ImageViewHolder> {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;

    /**
     * Thumbnail height in pixels, 180 dp converted by ScreenUtils; showThumb derives every width
     * from it.
     */
    private final int ITEM_HEIGHT;

    private final List<String> mDataList = new ArrayList<>();
    private List<String> mSelectedDataList;
    private OnItemSelectListener mOnItemSelectListener;

    private static final int sMaxCount = 9;
    /**
     * Shared by every showThumb call; only image bounds are decoded into it.
     */
    BitmapFactory.Options options = new BitmapFactory.Options();

    public QuickImageAdapter(Context context, List<String> selectedList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mSelectedDataList = selectedList;
        ITEM_HEIGHT = ScreenUtils.dip2px(context, 180);
        PhotoCollectionHelper.storeAlbumsDataList(mDataList);
    }

    /**
     * When appendToEnd is false the whole list is replaced, and when it is true the new paths are
     * appended; in both cases every row is rebound.
     */
    public void addDataList(List<String> list, boolean appendToEnd) {
        if(!appendToEnd){
            mDataList.clear();
        }
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(mLayoutInflater.inflate(R.layout.gmacs_quick_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        String path = mDataList.get(position);
        if(mSelectedDataList!=null && mSelectedDataList.contains(path)){
            holder.mCheckView.setImageResource(R.drawable.im_btn_checkbox_checked);
        }else{
            holder.mCheckView.setImageResource(R.drawable.im_btn_checkbox_unchecked);
        } 
        holder.mCheckView.setTag(position);
        // The path is kept in the drawee view's tag. The click listeners are set once per holder,
        // so they read the row's current path from the tag rather than the path the holder was
        // created for.
        holder.mSimpleDraweeView.setTag(path);
        // A recycled holder that already shows this path skips the reload, so rebinding after a
        // selection change does not fetch the image again.
        if(TextUtils.isEmpty(holder.mPath) || !TextUtils.equals(path, holder.mPath)){
            File file = new File(path);
            showThumb(file, holder.mSimpleDraweeView);
            holder.mPath = path;
        }
    }

    private void showThumb(File file, WubaSimpleDraweeView draweeView){
        if(draweeView == null || file==null || !file.exists()){
            return;
        }
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        double ratio = options.outWidth / 1.0 / options.outHeight;
        // The width keeps the aspect ratio at the fixed height: for a 4000x3000 image and an
        // ITEM_HEIGHT of 540 px, the ratio is 1.333 and the width is 720.
        int width = (int) (ITEM_HEIGHT * ratio);
        draweeView.getLayoutParams().width = width;
        // ResizeOptions asks the pipeline to decode the image near its displayed size rather than
        // at full resolution.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.fromFile(file))
                .setResizeOptions(new ResizeOptions(width, ITEM_HEIGHT))
                .build();
        // Passing the old controller lets Fresco reuse it when the view is rebound.
        DraweeController controller = ((PipelineDraweeControllerBuilder) draweeView.getControllerBuilder()
                .setOldController(draweeView.getController()))
                .setImageRequest(request)
                .build();
        draweeView.setController(controller);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        public String mPath;
        public WubaSimpleDraweeView mSimpleDraweeView;
        public ImageView mCheckView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            mSimpleDraweeView = (WubaSimpleDraweeView) itemView.findViewById(R.id.quick_image);
            mCheckView = (ImageView) itemView.findViewById(R.id.quick_item_check);

            mCheckView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = (String) mSimpleDraweeView.getTag();
                    // A checked path can always be removed, even when the limit is reached.
                    // Clicking an unchecked box when nine paths are selected shows the limit toast
                    // and returns before the listener is told.
                    if (mSelectedDataList.contains(path)) {
                        mSelectedDataList.remove(path);
                        mCheckView.setImageResource(R.drawable.im_btn_checkbox_unchecked);
                    } else if(mSelectedDataList.size()<sMaxCount){
                        mSelectedDataList.add(path);
                        mCheckView.setImageResource(R.drawable.im_btn_checkbox_checked);
                    }else{
                        ToastUtils.toastShort(mContext, String.format(mContext.getString(R.string.reach_upload_max), sMaxCount));
                        return;
                    }
                    if (mOnItemSelectListener != null) {
                        mOnItemSelectListener.onSelect(mSelectedDataList.size());
                    }
                }
            });

            mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = (String) mSimpleDraweeView.getTag();
                    // indexOf gives the first match, or -1 if the path is no longer in the list.
                    int index = mDataList.indexOf(path);
                    if (mOnItemSelectListener != null) {
                        // The helper's album list is refilled from this adapter only when it is
                        // null or empty, and this happens before the index is passed on.
                        if(PhotoCollectionHelper.getAlbumsByFolderName()==null || PhotoCollectionHelper.getAlbumsByFolderName().size()==0) {
                            PhotoCollectionHelper.storeAlbumsDataList(mDataList);
                        }
                        mOnItemSelectListener.onItemClick(index);
                    }
                }
            });
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.mOnItemSelectListener = itemSelectListener;
    }

}
