/*
 * Renders a video description row with title, view count and like/dislike buttons with counts, and
 * handles one vote per item. bindView stores the item. parseSupport splits its support and
 * notsupport strings into counts and texts, and setSupport paints the buttons from the recorded
 * vote type. onClick updates the item itself and the local counts, re-renders, sends the vote
 * through the data source and notifies the list adapter. Because the vote is written into the
 * item, a recycled row rebuilt from that item shows it again. createView must run before bindView,
 * since both bindView and onClick use the context, views and adapter it stores.
 */
package com.dortefen.zenvelor.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.commons.entity.Resp;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.datasource.DataSourceManager;
import com.dortefen.zenvelor.datasource.IDataSource;
import com.dortefen.zenvelor.fragment.VideoListAdapter;
import com.dortefen.zenvelor.model.VideoBean;
import com.dortefen.zenvelor.utils.ActionUtils;
import com.dortefen.zenvelor.utils.VideoLogs;

import rx.Subscriber;

public class VideoDescVH implements IVideoVH<VideoBean.DataBean.VideodescBean>, View.OnClickListener {
    private Context mContext;
    private TextView mTitle;
    private TextView mScanned;
    private TextView mUpText;
    private TextView mDownText;
    private WubaDraweeView mUpImg;
    private WubaDraweeView mDownImg;
    private VideoBean.DataBean.VideodescBean mItem;
    private VideoListAdapter mAdapter;
    private IDataSource mDataSource;
    /**
     * Vote state: "support", "notsupport", or any other value, including null, meaning no vote
     * yet, which leaves both buttons clickable.
     */
    private String mSupportType;

    private String mSupportText;
    private String mNotSupportText;
    /**
     * Counts parsed from the item's pairs; a click increments one and writes it back into the
     * item.
     */
    private int mSupport;
    private int mNotSupport;
    /**
     * Up counts at or above this limit show OVER_TEXT instead of the number: 99999 prints "99999",
     * while 100000 prints OVER_TEXT.
     */
    private final int MAX_NUMBER = 100000;
    private final String OVER_TEXT = "10万+";

    private final String SUPPORT = "support";
    private final String NOTSUPPORT = "notsupport";

    /**
     * Each holder gets its own data source, which onClick uses to post votes.
     */
    public VideoDescVH() {
        mDataSource = DataSourceManager.createDataSource();
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        mContext = context;
        View view = inflater.inflate(R.layout.video_desc_layout, parent, false);
        mTitle = view.findViewById(R.id.video_title);
        mScanned = view.findViewById(R.id.video_scanned);
        mUpText = view.findViewById(R.id.video_up_text);
        mDownText = view.findViewById(R.id.video_down_text);
        mUpImg = view.findViewById(R.id.video_up);
        mDownImg = view.findViewById(R.id.video_down);
        // Assumes the parent is a ListView whose adapter is a VideoListAdapter; a different parent
        // or adapter makes this cast throw.
        mAdapter = (VideoListAdapter) ((ListView) parent).getAdapter();
        return view;
    }

    /**
     * Per-holder flag, so the "goodshow" action log fires on this holder's first bind only and not
     * on each rebind after recycling.
     */
    private boolean isFirst = true;

    @Override
    public void bindView(VideoBean.DataBean.VideodescBean item) {
        if (item == null) {
            return;
        }
        mItem = item;
        mTitle.setText(mItem.getDesctitle());
        mScanned.setText(mItem.getScanned());
        // Both icons are reset first because the holder may be reused for another item; setSupport
        // then marks the voted side.
        mUpImg.setImageResource(R.drawable.video_up_unclick);
        mDownImg.setImageResource(R.drawable.video_down_unclick);

        mSupportType = item.getSupporttype();
        if (isFirst) {
            isFirst = false;
            ActionUtils.actionLogBySplitParam("goodshow", mItem.getParams());
        }
        // parseSupport must run before setSupport, which renders the parsed counts.
        parseSupport();
        setSupport();
    }

    /**
     * Resets both label colours. If a vote is recorded, it highlights that side and disables both
     * buttons. With no vote, it enables both buttons and registers this holder as their click
     * listener. It then writes the labels from the parsed fields.
     */
    private void setSupport() {
        mUpText.setTextColor(mContext.getResources().getColor(R.color.dark_grey));
        mDownText.setTextColor(mContext.getResources().getColor(R.color.dark_grey));

        if (SUPPORT.equals(mSupportType)) {
            mUpImg.setImageResource(R.drawable.video_up_clicked);
            mUpText.setTextColor(mContext.getResources().getColor(R.color.main_color));
            mUpImg.setClickable(false);
            mDownImg.setClickable(false);
        } else if (NOTSUPPORT.equals(mSupportType)) {
            mDownImg.setImageResource(R.drawable.video_down_clicked);
            mDownText.setTextColor(mContext.getResources().getColor(R.color.main_color));
            mUpImg.setClickable(false);
            mDownImg.setClickable(false);
        } else {
            mUpImg.setClickable(true);
            mDownImg.setClickable(true);
            mUpImg.setOnClickListener(this);
            mDownImg.setOnClickListener(this);
        }
        int supportCount = mSupport;
        // Up label shows the exact count below the limit and OVER_TEXT from it upward.
        if (supportCount >= MAX_NUMBER) {
            mUpText.setText(OVER_TEXT);
        } else {
            mUpText.setText(String.valueOf(supportCount));

        }
        mDownText.setText(mNotSupportText);
    }

    /**
     * Each field holds a count and a text, stored back as count + "," + text. The values are reset
     * first, so a null split leaves them reset. A bad number or a one-element array is logged, and
     * the fields after it stay reset.
     */
    private void parseSupport() {
        final String[] support = ActionUtils.split(mItem.getSupport());
        final String[] notSupport = ActionUtils.split(mItem.getNotsupport());
        mSupport = 0;
        mSupportText = null;
        mNotSupport = 0;
        mNotSupportText = null;
        try {
            if (support != null) {
                mSupport = Integer.parseInt(support[0]);
                mSupportText = support[1];
            }
            if (notSupport != null) {
                mNotSupport = Integer.parseInt(notSupport[0]);
                mNotSupportText = notSupport[1];
            }
        } catch (Exception e) {
            VideoLogs.e("点赞点踩数据错误  " + e);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // One subscriber serves both buttons: the captured view id picks the log label. It only
        // logs, because the row was already updated before the request is sent.
        Subscriber<Resp> stringSubscriber = new Subscriber<Resp>() {
            @Override
            public void onCompleted() {
                // Unsubscribing on completion releases this one-shot subscriber.
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                if (id == R.id.video_up) {
                    VideoLogs.e("点赞", e);
                } else {
                    VideoLogs.e("点踩", e);
                }
            }

            @Override
            public void onNext(Resp s) {
                if (id == R.id.video_up) {
                    VideoLogs.d("点赞" + s.getInfocode());
                } else {
                    VideoLogs.d("点踩" + s.getInfocode());
                }
            }
        };
        // An up vote logs the click, records the vote on both holder and item, increments the
        // count, re-renders and then posts to the support URL.
        if (R.id.video_up == id) {
            if (mItem == null) {
                return;
            }
            ActionUtils.actionLogBySplitParam("goodclick", mItem.getParams());
            mSupportType = SUPPORT;
            mItem.setSupporttype(SUPPORT);
            mSupport++;
            setSupport();
            mUpImg.setImageResource(R.drawable.video_up_clicked);
            // Stored back in the same "count,text" form that parseSupport reads, so an item
            // holding "41,abc" becomes "42,abc" and a rebind shows 42.
            mItem.setSupport(mSupport + "," + mSupportText);
            mDataSource.comment(mItem.getSupporturl()).subscribe(stringSubscriber);
        }
        // A down vote mirrors the up path, using the notsupport fields and URL.
        if (R.id.video_down == id) {
            if (mItem == null) {
                return;
            }
            ActionUtils.actionLogBySplitParam("badclick", mItem.getParams());
            mSupportType = NOTSUPPORT;
            mItem.setSupporttype(NOTSUPPORT);
            mNotSupport++;
            setSupport();
            mItem.setNotsupport(mNotSupport + "," + mNotSupportText);
            mDataSource.comment(mItem.getNotsupporturl()).subscribe(stringSubscriber);
        }
        // Notifies the adapter so the list redraws from the updated item.
        mAdapter.notifyDataSetChanged();

    }

}
