/*
 * Shows the screen displayed when a live broadcast ends. onCreate reads three values from the
 * fragment arguments: the total live time in milliseconds, an avatar URL and a path string.
 * onCreateView then builds the layout, loads the avatar, prints the formatted duration and logs a
 * "pageshow" action with that path. The close button logs "confirmclick" with the same path and
 * then hands off to the host activity's back handling. onAttach must have stored the activity
 * before the view is created, because both log calls and the click handler use it.
 */
package com.dortefen.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.live.utils.AvatarDisplayUtils;
import com.dortefen.zenvelor.R;

import java.util.Locale;

/**
 * 直播结束页
 */
public class LiveEndingFragment extends Fragment {

    private Activity mActivity;
    private String mAvatarUrl;
    private long mTotalTime;
    private WubaDraweeView mUserAvatar;
    private TextView mLiveTotalTime;
    private LinearLayout mLiveTimeAndNumLayout;
    private Button mLiveClose;
    private String mFullPath;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, the fields keep their defaults: the time of 0 prints "00:00", and the
        // avatar URL and path stay null when they reach the avatar loader and the action log.
        if (bundle == null) {
            return;
        }
        mTotalTime = bundle.getLong("total_live_time");
        mAvatarUrl = bundle.getString("avatar_url");
        mFullPath = bundle.getString("full_path");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_live_ending_fragment_layout, container, false);
        mUserAvatar = (WubaDraweeView) view.findViewById(R.id.live_ending_user_img);
        mLiveTimeAndNumLayout = (LinearLayout) view.findViewById(R.id.live_record_time_num_layout);
        mLiveTotalTime = (TextView) view.findViewById(R.id.live_record_time_txt);
        mLiveClose = (Button) view.findViewById(R.id.live_ending_btn);

        mLiveTimeAndNumLayout.setVisibility(View.VISIBLE);

        AvatarDisplayUtils.displayAvatar(mUserAvatar, mAvatarUrl);
        mLiveClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLog(mActivity, "liveovermain", "confirmclick", mFullPath);
                // Closing goes through the activity's own back handling, so what actually closes
                // depends on how the host activity handles back.
                mActivity.onBackPressed();
            }
        });

        mLiveTotalTime.setText(formatTime(mTotalTime));
        ActionLogUtils.writeActionLog(mActivity, "liveovermain", "pageshow", mFullPath);


        return view;
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, dropping leftover milliseconds,
     * and leaves out the hour field when it is zero. Example: 3,725,000 ms gives 1 hour with
     * 125,000 left, then 2 minutes with 5,000 left, then 5 seconds, so "01:02:05". 65,400 ms gives
     * "01:05". %02d only pads, so 100 or more hours print three digits.
     */
    private String formatTime(long time) {
        long min = 1000 * 60;
        long hour = min * 60;
        long hours = time / hour;
        time = time - hour * hours;

        long minutes = time / min;
        time = time - min * minutes;
        long seconds = time / 1000;

        String hourStr = String.format(Locale.getDefault(), "%02d", hours);
        String minStr = String.format(Locale.getDefault(), "%02d", minutes);
        String secondStr = String.format(Locale.getDefault(), "%02d", seconds);
        if (hours == 0) {
            return minStr + ":" + secondStr;
        }
        return hourStr + ":" + minStr + ":" + secondStr;
    }
}
