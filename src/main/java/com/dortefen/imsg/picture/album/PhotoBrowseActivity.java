/*
 * Shows a full-screen, swipeable preview of album images, with a checkbox for the image on screen,
 * a send button and an original-image toggle. The pages come from
 * PhotoCollectionHelper.getAlbumsByFolderName. The start page, prior selection, original-image
 * flag and folder name arrive as extras from launchForResult. Paging keeps the "n/total" indicator
 * and the checkbox in step with mCurIndex, and tapping an image hides or shows both bars. Send and
 * back both finish with RESULT_OK and return the selection, the flag, the folder name and
 * "selected_img_type", which is true only for send.
 */
package com.dortefen.imsg.picture.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.scaleview.WubaScaleImageView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.view.AlbumViewPager;
import com.dortefen.imsg.picture.PhotoCollectionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoBrowseActivity extends BaseFragmentActivity implements View.OnClickListener {

    private FrameLayout mTopContainer;
    private FrameLayout mBottomContainer;
    private ImageButton mbackBtn;
    private TextView mTitleTv;
    private ImageView mCheckBoxIv;

    private AlbumViewPager mViewPager;

    private View mSendView;
    private TextView mSendTv;
    private TextView mCountTv;
    private TextView mIndicatorTv;
    private LinearLayout mOriginImageContainer;
    private ImageView mOriginImageSwitcher;

    /**
     * Paths shown by the pager, indexed like its pages; nulled in onDestroy.
     */
    private List<String> mDataList = new ArrayList<>();
    private String mCurrentFolderName;
    private List<String> mSelectedDataList = new ArrayList<>();
    /**
     * Index of the page on screen; the checkbox acts on the path at this index.
     */
    private int mCurIndex = 0;
    /**
     * Selection cap: reaching it blocks adding but never removing.
     */
    private int mMaxCount = 9;

    /**
     * True while the top and bottom bars are hidden.
     */
    private boolean isPreviewMode;
    private boolean mIsOriginPic = false;

    /**
     * Both overloads put the same extras. This one delivers the result to the activity; the
     * Fragment one delivers it to the fragment's onActivityResult. position indexes the folder's
     * image list, not selList.
     */
    public static void launchForResult(Activity activity, List<String> selList, boolean isOriginPic, int position,int reqCode,String currentImageFolder) {
        Intent intent = new Intent(activity, PhotoBrowseActivity.class);
        intent.putExtra("selected_img_data", new ImageUrlsWrapper(selList));
        intent.putExtra("img_position", position);
        intent.putExtra("originpic",isOriginPic);
        intent.putExtra("imagefolder",currentImageFolder);
        activity.startActivityForResult(intent, reqCode);
    }

    public static void launchForResult(Fragment fragment, List<String> selList, boolean isOriginPic, int position, int reqCode, String currentImageFolder) {
        Intent intent = new Intent(fragment.getActivity(), PhotoBrowseActivity.class);
        intent.putExtra("selected_img_data", new ImageUrlsWrapper(selList));
        intent.putExtra("img_position", position);
        intent.putExtra("originpic", isOriginPic);
        intent.putExtra("imagefolder", currentImageFolder);
        fragment.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_photo_browse);
        initView();
        initData();
    }

    private void initData() {
        // Pages come from the helper, not from the extras; the passed list only decides which
        // pages start checked.
        List<String> albumsData = PhotoCollectionHelper.getAlbumsByFolderName();
        mDataList.clear();
        mDataList.addAll(albumsData);
        mCurrentFolderName=getIntent().getStringExtra("imagefolder");
        ImageUrlsWrapper selectedData = getIntent().getParcelableExtra("selected_img_data");
        if (selectedData != null && selectedData.mList != null) {
            // Paths are copied into this activity's own list, so toggling here does not change the
            // caller's list until the result is returned.
            mSelectedDataList.addAll(selectedData.mList);
        }
        // Defaults to 0, which opens the first page when no position was passed.
        mCurIndex = getIntent().getIntExtra("img_position", 0);
        mViewPager.setAdapter(new AlbumPagerAdapter());
        mViewPager.setCurrentItem(mCurIndex);
        // The indicator and checkbox are set directly here rather than through onPageSelected. For
        // example, img_position 4 with 20 images shows "5/20".
        mIndicatorTv.setText((mCurIndex + 1) + "/" + mDataList.size());
        checkSelected(mCurIndex);
        notifyCountInfo(mSelectedDataList.size());
        // This read comes after initView, so the switcher view already exists for
        // initOriginPicState.
        mIsOriginPic =getIntent().getBooleanExtra("originpic",false);
        initOriginPicState(mIsOriginPic);
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", "bigpicpreview","album");
    }

    private void initView() {

        mTopContainer = (FrameLayout) findViewById(R.id.fl_top_container);
        mbackBtn = (ImageButton) findViewById(R.id.title_left_btn);
        mbackBtn.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.title);
        mTitleTv.setVisibility(View.GONE);
        mCheckBoxIv = (ImageView) findViewById(R.id.iv_checkbox);
        mCheckBoxIv.setOnClickListener(this);

        mViewPager = (AlbumViewPager) findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator first appears once the user starts scrolling and is never hidden
                // again.
                mIndicatorTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageSelected(int position) {
                // onClick relies on this index to know which path the checkbox toggles.
                mCurIndex = position;
                mIndicatorTv.setText((position + 1) + "/" + mDataList.size());
                checkSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mBottomContainer = (FrameLayout) findViewById(R.id.fl_bottom_container);
        View bottomContainer = findViewById(R.id.ll_bottom_layout);
        bottomContainer.setBackgroundColor(getResources().getColor(R.color.im_send_bottom_navigation_bg));
        mSendView = findViewById(R.id.rl_send);
        mSendView.setOnClickListener(this);
        mSendTv = (TextView) findViewById(R.id.tv_send);
        mCountTv = (TextView) findViewById(R.id.tv_send_count);
        mIndicatorTv = (TextView) findViewById(R.id.tv_indicator);

        // 图片指示器默认隐藏
        mIndicatorTv.setVisibility(View.GONE);
        mOriginImageContainer = (LinearLayout) findViewById(R.id.previous_image_container);
        mOriginImageContainer.setOnClickListener(this);
        mOriginImageSwitcher = (ImageView) findViewById(R.id.image_previous_switcher);
    }

    private void originImageSwitch() {
        // Flips the flag, repaints the switcher and logs "artworkchoice" or "artwortcancel" to
        // match the new state.
        mIsOriginPic = !mIsOriginPic;
        initOriginPicState(mIsOriginPic);
        String acionType=  mIsOriginPic?"artworkchoice":"artwortcancel";
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", acionType);
    }

    private void initOriginPicState(boolean isOriginPic) {
        if (isOriginPic) {
            mOriginImageSwitcher.setImageResource(R.drawable.gmacs_previous_iamge_selected);
        } else {
            mOriginImageSwitcher.setImageResource(R.drawable.gmacs_previous_iamge_not_selected);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_btn) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_checkbox) {
            // Guards against an index past the end, for example when the folder list is empty.
            if (mCurIndex >= mDataList.size()) {
                return;
            }
            String imgPath = mDataList.get(mCurIndex);
            if (mSelectedDataList.contains(imgPath)) {
                //如果已经选择了
                mCheckBoxIv.setImageResource(R.drawable.im_btn_checkbox_unchecked);
                mSelectedDataList.remove(imgPath);
            } else {
                // Same rules as the grid: deselecting always works, and adding stops at mMaxCount
                // with a toast.
                if (mSelectedDataList.size() >= mMaxCount) {
                    ToastUtils.showToast(this, String.format(getString(R.string.reach_upload_max), mMaxCount));
                    return;
                }
                mCheckBoxIv.setImageResource(R.drawable.im_btn_checkbox_checked);
                mSelectedDataList.add(imgPath);
            }
            // Refreshes the count and the send state after each change; a blocked tap returns
            // before reaching this.
            notifyCountInfo(mSelectedDataList.size());
        } else if (v.getId() == R.id.rl_send) {
            sendBackResultData(true);
        } else if (v.getId() == R.id.previous_image_container) {
            originImageSwitch();
        }
    }

    /**
     * Send and back both end here with RESULT_OK, and the caller tells them apart by
     * "selected_img_type". The whole current selection is returned either way, so changes made
     * while browsing are kept after back.
     */
    private void sendBackResultData(boolean isSend) {
        Intent intent = new Intent();
        intent.putExtra("selected_img_data", new ImageUrlsWrapper(mSelectedDataList));
        intent.putExtra("selected_img_type", isSend);
        intent.putExtra("originpic",mIsOriginPic);
        intent.putExtra("imagefolder",mCurrentFolderName);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        // Back returns the result through sendBackResultData instead of finishing without one.
        sendBackResultData(false);
    }

    /**
     * An out-of-range index leaves the checkbox untouched; otherwise the count display is
     * refreshed as well.
     */
    private void checkSelected(int index) {
        if (index >= mDataList.size()) {
            return;
        }
        String imgPath = mDataList.get(index);
        if (mSelectedDataList.contains(imgPath)) {
            mCheckBoxIv.setImageResource(R.drawable.im_btn_checkbox_checked);
        } else {
            mCheckBoxIv.setImageResource(R.drawable.im_btn_checkbox_unchecked);
        }
        notifyCountInfo(mSelectedDataList.size());
    }

    private void notifyCountInfo(int sendCount) {
        // At zero the badge is INVISIBLE, so it keeps its layout space, and both the label and the
        // send container are disabled so tapping send does nothing.
        if (sendCount > 0) {
            mCountTv.setVisibility(View.VISIBLE);
            mCountTv.setText(sendCount + "");
            mSendTv.setEnabled(true);
            mSendView.setEnabled(true);
        } else {
            mCountTv.setVisibility(View.INVISIBLE);
            mSendTv.setEnabled(false);
            mSendView.setEnabled(false);
        }
    }

    /**
     * Inflates a fresh page for each position it is asked for, with no view reuse.
     */
    private class AlbumPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View convertView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.im_view_photo_browser_pager_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.scaleImageView = (WubaScaleImageView) convertView.findViewById(R.id.wuab_scale_view);
            convertView.setTag(viewHolder);
            viewHolder.scaleImageView.setImageUri(Uri.fromFile(new File(mDataList.get(position))));
            // The page is inflated with a null parent and then added filling the container in both
            // directions.
            container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewHolder.scaleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image toggles preview mode.
                    switchPreviewMode();
                }
            });
            // The page view itself is the key object, which is why isViewFromObject compares
            // identity.
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

    }

    private void switchPreviewMode() {
        // Hides or shows both bars together, so they are never out of step.
        if (!isPreviewMode) {
            mTopContainer.setVisibility(View.GONE);
            mBottomContainer.setVisibility(View.GONE);
            isPreviewMode = true;
        } else {
            mTopContainer.setVisibility(View.VISIBLE);
            mBottomContainer.setVisibility(View.VISIBLE);
            isPreviewMode = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears and drops the paths; the pager's getCount treats null as zero.
        if (mDataList != null) {
            mDataList.clear();
            mDataList = null;
        }
    }

    private static final class ViewHolder {
        WubaScaleImageView scaleImageView;
    }
}
