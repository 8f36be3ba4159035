package com.dortefen.zenvelor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dortefen.zenvelor.utils.VideoPlayManger;
import com.dortefen.zenvelor.videocache.HttpProxyCacheServer;
import com.dortefen.zenvelor.widget.SimpleVideoListener;
import com.dortefen.zenvelor.widget.SimpleWubaVideoView;

import java.util.List;

/**
 * A list of video urls, one player per row; starting a row's video stops the one playing before.
 */
public class VideoTestAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mUrls;

    public VideoTestAdapter(Context context, List<String> urls) {
        mContext = context;
        mUrls = urls;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SimpleWubaVideoView videoView = convertView instanceof SimpleWubaVideoView
                ? (SimpleWubaVideoView) convertView : new SimpleWubaVideoView(mContext);
        videoView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mContext.getResources().getDisplayMetrics().widthPixels * 9 / 16));
        if (VideoPlayManger.getVideoPostion() != position) {
            videoView.stopPlayback();
        }
        videoView.setVideoPath(HttpProxyCacheServer.getInstance(mContext).getProxyUrl(mUrls.get(position)));
        videoView.bindVideoListener(new SimpleVideoListener() {
            @Override
            public void onVideoPlayClick(View view, boolean playing) {
                if (playing) {
                    VideoPlayManger.setPlaying(position, videoView);
                }
            }

            @Override
            public void onVideoReplayClick(View view) {
                VideoPlayManger.setPlaying(position, videoView);
                videoView.restart();
            }
        });
        return videoView;
    }
}
