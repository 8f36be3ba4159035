/*
 * Flattens one video response into a single list of rows and renders them in a ListView. The
 * constructor walks the data entries and, for each, appends a description row, a gap row, and then
 * a recommendation header followed by its content rows, skipping null parts. getView picks a view
 * holder through getVH, which keeps one holder per item tag, and reuses a recycled view only when
 * it was built by that same holder.
 */
package com.dortefen.zenvelor.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortefen.zenvelor.model.IVideoItem;
import com.dortefen.zenvelor.model.VideoBean;
import com.dortefen.zenvelor.viewholder.IVideoVH;
import com.dortefen.zenvelor.viewholder.VideoDescVH;
import com.dortefen.zenvelor.viewholder.VideoGapVH;
import com.dortefen.zenvelor.viewholder.VideoRecContentVH;
import com.dortefen.zenvelor.viewholder.VideoRecHeaderVH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInfalter;

    /**
     * Row order comes from the constructor; for example, one entry with a description, a gap and
     * two recommendations gives five rows: description, gap, header, content, content.
     */
    private List<IVideoItem> mBeans = new ArrayList<>();
    /**
     * Maps an item's tag to its holder, so items sharing a tag also share a single holder
     * instance.
     */
    private HashMap<String, IVideoVH> mConvertMap = new HashMap<>();


    //构造方法
    VideoListAdapter(Context context, VideoBean videoBean) {
        mContext = context;

        // The inflater is set only when there is data; with no data the list stays empty, so
        // getView never needs it.
        if (videoBean != null && videoBean.getData() != null && videoBean.getData().size() > 0) {
            mInfalter = LayoutInflater.from(mContext);

            for (VideoBean.DataBean dataBean : videoBean.getData()) {
                if (dataBean == null) {
                    continue;
                }
                //VideodescBean
                if (dataBean.getVideodesc() != null) {
                    IVideoItem videoItem = dataBean.getVideodesc();
                    videoItem.infoID = videoBean.getInfoid();
                    mBeans.add(videoItem);
                }
                //SectionGapBean
                if (dataBean.getSection_gap() != null) {
                    IVideoItem videoItem = dataBean.getSection_gap();
                    // Each stored row is stamped with the response's infoid; the recommendation
                    // header added below is not stamped.
                    videoItem.infoID = videoBean.getInfoid();
                    mBeans.add(videoItem);
                }
                //推荐
                if (dataBean.getRelativerec() != null) {
                    List<VideoBean.DataBean.RelativerecBean.ContentsBean> recContents = dataBean.getRelativerec().getContents();
                    // A recommendation block with no contents adds no header either, so a header
                    // never appears alone.
                    if (recContents != null && recContents.size() > 0) {
                        mBeans.add(dataBean.getRelativerec());

                        for (VideoBean.DataBean.RelativerecBean.ContentsBean contentsBean : recContents) {
                            if (contentsBean == null) {
                                continue;
                            }
                            contentsBean.infoID = videoBean.getInfoid();
                            mBeans.add(contentsBean);
                        }
                    }
                }
            }
        }

    }


    @Override

    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= mBeans.size()) {
            return null;
        }
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IVideoItem videoItem = (IVideoItem) getItem(position);
        // Out-of-range positions and item types with no holder get an empty placeholder view
        // instead of failing.
        if (videoItem == null) {
            return new View(parent.getContext());
        }

        IVideoVH vh = getVH(videoItem);
        if (vh == null) {
            return new View(parent.getContext());
        }

        View view = convertView;
        // A recycled view is reused only if its tag is this exact holder; recommendation content
        // rows always get a freshly created view.
        if (view == null || vh != convertView.getTag() || vh instanceof VideoRecContentVH) {
            //createView
            view = vh.createView(mContext, mInfalter, parent);
            view.setTag(vh);
        }

        // Binding happens on every call, whether the view was created or reused.
        vh.bindView(videoItem);
        return view;
    }

    /**
     * Checks the item's type in a fixed order and creates the matching holder type on first use of
     * a tag; unknown types return null.
     */
    private IVideoVH getVH(IVideoItem videoItem) {
        if (videoItem == null) {
            return null;
        }
        String mapKey = videoItem.getTag();

        if (videoItem instanceof VideoBean.DataBean.VideodescBean) {
            IVideoVH videoVH = mConvertMap.get(mapKey);
            if (videoVH != null) {
                return videoVH;
            }
            //new
            videoVH = new VideoDescVH();
            mConvertMap.put(mapKey, videoVH);
            return videoVH;
        }

        if (videoItem instanceof VideoBean.DataBean.SectionGapBean) {
            IVideoVH videoVH = mConvertMap.get(mapKey);
            if (videoVH != null) {
                return videoVH;
            }
            //new
            videoVH = new VideoGapVH();
            mConvertMap.put(mapKey, videoVH);
            return videoVH;
        }

        if (videoItem instanceof VideoBean.DataBean.RelativerecBean) {
            IVideoVH videoVH = mConvertMap.get(mapKey);
            if (videoVH != null) {
                return videoVH;
            }
            //new
            videoVH = new VideoRecHeaderVH();
            mConvertMap.put(mapKey, videoVH);
            return videoVH;
        }

        if (videoItem instanceof VideoBean.DataBean.RelativerecBean.ContentsBean) {
            IVideoVH videoVH = mConvertMap.get(mapKey);
            if (videoVH != null) {
                return videoVH;
            }
            //new
            videoVH = new VideoRecContentVH();
            mConvertMap.put(mapKey, videoVH);
            return videoVH;
        }

        return null;
    }
}
