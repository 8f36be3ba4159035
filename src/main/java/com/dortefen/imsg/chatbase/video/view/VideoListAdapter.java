/*
 * Backs a RecyclerView grid of VideoItem rows. addDataList fills or replaces the list the adapter
 * owns. onBindViewHolder loads each cover from the video file's Uri and formats its duration. A
 * tap passes the item and its bound position to SelectCallBack, which is read at click time, so it
 * may be set or replaced at any point.
 */
package com.dortefen.imsg.chatbase.video.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.video.model.VideoItem;
import com.dortefen.imsg.utils.StrUtils;
import com.dortefen.commons.picture.fresco.widget.WubaSimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频选择页的网格：封面取视频文件的缩略帧，右下角显示时长
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {

    public interface SelectCallBack {
        void videoSelected(VideoItem videoItem, int position);
    }

    private final Context mContext;
    /**
     * Items are copied into this list, so later changes to the caller's list do not show until
     * addDataList runs again.
     */
    private final List<VideoItem> mData = new ArrayList<>();
    private SelectCallBack mSelectCallBack;

    public VideoListAdapter(Context context) {
        mContext = context;
    }

    public void setSelectCallBack(SelectCallBack callBack) {
        mSelectCallBack = callBack;
    }

    /**
     * append 为 false 时替换已有数据
     */
    public void addDataList(List<VideoItem> list, boolean append) {
        // The list is cleared before the null check, so addDataList(null, false) empties the grid.
        if (!append) {
            mData.clear();
        }
        if (list != null) {
            mData.addAll(list);
        }
        // Redraws every row, since no finer change notification is computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.im_item_video_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        final VideoItem item = mData.get(position);
        // Without a path, the cover is not set, so a recycled holder keeps the image it showed
        // before.
        if (item.videoPath != null) {
            holder.cover.setImageURI(Uri.fromFile(new File(item.videoPath)));
        }
        // item.duration is in milliseconds and is cut down to whole seconds before StrUtils
        // formats it: 65999 becomes 65.
        holder.duration.setText(StrUtils.secondsToChattime(item.duration / 1000));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, a tap does nothing.
                if (mSelectCallBack != null) {
                    mSelectCallBack.videoSelected(item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final WubaSimpleDraweeView cover;
        final TextView duration;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.im_video_item_cover);
            duration = itemView.findViewById(R.id.im_video_item_duration);
        }
    }
}
