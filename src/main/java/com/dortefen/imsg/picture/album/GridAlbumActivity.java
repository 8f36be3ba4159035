/*
 * Shows a grid of device images to pick from, loads them page by page through
 * PhotoCollectionHelper, and returns the picked paths to the launching screen. The selection list
 * is created here and shared with the grid adapter, the photo browser and the result intent, so it
 * is always updated in place. The folder picker (request 4096) changes the bucket and restarts
 * paging from page 0. The photo browser (request 4097) returns an updated selection and may ask to
 * send at once. Back and cancel return RESULT_OK with picsend false, while sending drops missing
 * files and returns picsend true.
 */
package com.dortefen.imsg.picture.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.im.R;
import com.dortefen.imsg.picture.PhotoCollectionHelper;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class GridAlbumActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String SELECT_PIC_FLAG = "picselect";
    private TitlebarHolder mTitlebarHolder;
    private GridView mGridView;
    private GridAlbumAdapter mGridAlbumAdapter;
    /**
     * This same list object is handed to GridAlbumAdapter. Replace its contents with clear and
     * addAll rather than assigning a new list, or the adapter keeps working on the old one.
     */
    private List<String> mSelectDataList = new ArrayList<>();
    private Subscription mAlbumSubscription;
    /**
     * The page currently being loaded. loadingAlbum resets it to 0, and it advances after each
     * full page.
     */
    private int mCurPageIndex;
    private String mCurFolderName = PhotoCollectionHelper.ALL_PHOTO; // 当前的相册目录名
    private TextView mSendTv;
    private TextView mCountTv;  // 选中图片-计数
    private View mSendView;
    private LinearLayout mOriginImageContainer;
    private ImageView mOriginImageSwitcher;

    /**
     * While true, onNext ignores delivered pages. It is set before a folder change and cleared
     * again by loadingAlbum.
     */
    private boolean mInterrupted = false;
    private boolean mIsOriginPic = false;

    /**
     * The original-picture flag is only put into the intent when a selection list is given.
     * Otherwise initData reads its default of false.
     */
    public static void launchForResult(Fragment fg, int requestCode, ArrayList<String> initSelectImgs, boolean isOriginPic) {
        Intent intent = new Intent(fg.getActivity(), GridAlbumActivity.class);
        if (initSelectImgs != null) {
            intent.putStringArrayListExtra(SELECT_PIC_FLAG, initSelectImgs);
            intent.putExtra("originpic",isOriginPic);
        }
        fg.startActivityForResult(intent, requestCode);
    }

    public static void launchForResult(Activity act, int requestCode, ArrayList<String> initSelectImgs, boolean isOriginPic) {
        Intent intent = new Intent(act, GridAlbumActivity.class);
        if (initSelectImgs != null) {
            intent.putStringArrayListExtra(SELECT_PIC_FLAG, initSelectImgs);
            intent.putExtra("originpic",isOriginPic);
        }
        act.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_grid_album);
        initView();
        initData();
    }

    private void initData() {
        List<String> selectedImgs = getIntent().getStringArrayListExtra(SELECT_PIC_FLAG);
        if (selectedImgs != null) {
            mSelectDataList.addAll(selectedImgs);
        }
        mIsOriginPic = getIntent().getBooleanExtra("originpic",false);
        initOriginPicState(mIsOriginPic);
        mGridAlbumAdapter = new GridAlbumAdapter(this,mSelectDataList);
        mGridView.setAdapter(mGridAlbumAdapter);
        mGridAlbumAdapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onSelect(int count) {
                notifyCountInfo(count);
            }
            @Override
            public void onItemClick(int position) {

            }
        });
        // Sets the badge and the send button for any selection passed in at launch, before the
        // first page arrives.
        notifyCountInfo(mSelectDataList.size());
        loadingAlbum();
    }

    /**
     * Click to change the picture sending status
     */
    private void originImageSwitch() {
        // Flips the flag, updates the switcher icon and logs which way it was switched.
        mIsOriginPic = !mIsOriginPic;
        initOriginPicState(mIsOriginPic);
        String tag = mIsOriginPic ? "artworkchoice" : "artwortcancel";
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", tag);
    }

    /**
     * Initialize the picture sending status
     */
    private void initOriginPicState(boolean isOriginPic) {
        mIsOriginPic = isOriginPic;
        if (mIsOriginPic) {
            mOriginImageSwitcher.setImageResource(R.drawable.gmacs_previous_iamge_selected);
        } else {
            mOriginImageSwitcher.setImageResource(R.drawable.gmacs_previous_iamge_not_selected);
        }
    }


    /**
     * A positive count shows the badge and enables sending. Zero hides the badge with INVISIBLE,
     * which keeps its layout space, and disables both send views.
     */
    private void notifyCountInfo(int imgCount) {
        if(imgCount>0) {
            mCountTv.setVisibility(View.VISIBLE);
            mCountTv.setText(imgCount  + "");
            mSendTv.setEnabled(true);
            mSendView.setEnabled(true);
        }else {
            mSendTv.setEnabled(false);
            mCountTv.setVisibility(View.INVISIBLE);
            mSendView.setEnabled(false);
        }
    }


    /**
     * loading album-data
     */
    private void loadingAlbum() {
        // Restarts from page 0. It cancels any page still in flight and nulls the subscription so
        // that the guard in scanNextPage lets the new load start.
        mCurPageIndex=0;
        mInterrupted=false;
        if(mAlbumSubscription!=null && !mAlbumSubscription.isUnsubscribed()){
            mAlbumSubscription.unsubscribe();
            mAlbumSubscription = null;
        }
        scanNextPage(mCurFolderName);
    }


    private void initView() {
        View titlebar = findViewById(R.id.title_layout);
        mTitlebarHolder = new TitlebarHolder(titlebar);
        mTitlebarHolder.mTitleTextView.setText(mCurFolderName);
        mTitlebarHolder.mLeftTxtBtn.setText("相册");

        int padding = ScreenUtils.dip2px(this, 8.0F);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitlebarHolder.mLeftTxtBtn.getLayoutParams();
        layoutParams.leftMargin=padding;

        mTitlebarHolder.mLeftTxtBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
        mTitlebarHolder.mLeftTxtBtn.setBackgroundResource(0);
        mTitlebarHolder.mLeftTxtBtn .setVisibility(View.VISIBLE);
        mTitlebarHolder.mLeftTxtBtn.setOnClickListener(this);
        mTitlebarHolder.mRightBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mRightBtn.setText("取消");
        mTitlebarHolder.mRightBtn.setOnClickListener(this);
        mTitlebarHolder.mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));

        mGridView = (GridView) findViewById(R.id.grid_view);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Opens the browser at the tapped grid position with the current folder name and
                // the shared selection. Its result arrives with request code 4097.
                PhotoBrowseActivity.launchForResult(GridAlbumActivity.this,mSelectDataList, mIsOriginPic,position,4097,mCurFolderName);
            }
        });

        mSendView = findViewById(R.id.rl_send);
        mSendView.setOnClickListener(this);
        mSendTv = (TextView) findViewById(R.id.tv_send);
        mCountTv = (TextView) findViewById(R.id.tv_send_count);
        mCountTv.setVisibility(View.INVISIBLE);

        mOriginImageContainer = (LinearLayout) findViewById(R.id.previous_image_container);
        mOriginImageContainer.setOnClickListener(this);
        mOriginImageSwitcher = (ImageView) findViewById(R.id.image_previous_switcher);
    }

    /**
     * scan all the image in system-album by page-mode
     *
     * @param folderName       folder-name
     */
    private void scanNextPage(final String folderName) {

        // Does not start a load while one is still subscribed, or while a folder change has marked
        // the current load as interrupted.
        if(mAlbumSubscription!=null && (!mAlbumSubscription.isUnsubscribed() || mInterrupted )) {
            return ;
        }

        mAlbumSubscription= PhotoCollectionHelper.loadAlbumsByPage(folderName,mCurPageIndex)
            .subscribe(new RxWubaSubsriber<PicFolderItem>() {

                @Override
                public void onNext(PicFolderItem picFolderItem) {
                    if(mInterrupted){
                        return;
                    }
                    // The second argument is false only for page 0 and true for every later page.
                    mGridAlbumAdapter.addDataList(picFolderItem.imagePathList,mCurPageIndex!=0);
                    // A page that returned PAGE_SIZE rows may have more after it. Unsubscribing
                    // first lets the guard in scanNextPage pass so the next page can start. A
                    // shorter page ends the loading.
                    if(picFolderItem.count>= PhotoCollectionHelper.PAGE_SIZE){
                        unsubscribe();
                        mCurPageIndex++;
                        scanNextPage(folderName);
                    }

                }

            });
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.title_left_txt_btn){
            // The chosen folder name comes back in onActivityResult under request code 4096.
            ImageDirsActivity.launchForResult(this,4096);
        }else if(view.getId()==R.id.title_right_btn) {
            onBackPressed();
        }else if(view.getId()==R.id.rl_send){
            onSend(mSelectDataList,mIsOriginPic);
        }else if(view.getId() == R.id.previous_image_container){
            originImageSwitch();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the current selection with RESULT_OK even when cancelling, with picsend false to
        // tell it apart from a send.
        Intent intent = new Intent();
        ImageUrlsWrapper imageUrlsWrapper = new ImageUrlsWrapper(mSelectDataList);
        intent.putExtra("selected_img_data", imageUrlsWrapper );
        intent.putExtra("originpic",mIsOriginPic);
        intent.putExtra("imagefolder",mCurFolderName);
        intent.putExtra("picsend",false);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * change the folder
     */
    private void onImageDirChange(String folderName){
        mTitlebarHolder.mTitleTextView.setText(folderName);
        loadingAlbum();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 4096){
                if(data!=null) {
                    String folderName = data.getStringExtra("selected_folder_name");
                    // The chosen folder name replaces the current one before loadingAlbum runs, so
                    // the restart queries the new bucket.
                    mCurFolderName = folderName;
                    mInterrupted = true;
                    onImageDirChange(folderName);
                }
            }
            else if(requestCode == 4097){
                if(data!=null) {
                    ImageUrlsWrapper selectedData = data.getParcelableExtra("selected_img_data");
                    // A missing wrapper or list leaves the selection and the original-picture flag
                    // unchanged.
                    if(selectedData==null ||  selectedData.mList==null){
                        return;
                    }
                    boolean isSendMessage = data.getBooleanExtra("selected_img_type", false);

                    // The list is refilled in place so that the adapter, which holds this same
                    // list, sees the browser's selection.
                    mSelectDataList.clear();
                    mSelectDataList.addAll(selectedData.mList);
                    mIsOriginPic = data.getBooleanExtra("originpic",false);
                    // The browser can ask to send directly, in which case this activity finishes
                    // with the updated selection. Otherwise the grid and the count badge are
                    // refreshed.
                    if(isSendMessage){
                        onSend(mSelectDataList,mIsOriginPic);
                    }else {
                        mGridAlbumAdapter.notifyDataSetChanged();
                        notifyCountInfo(mSelectDataList.size());
                    }

                    initOriginPicState(mIsOriginPic);
                }
            }
        }
    }

    /**
     * send message
     */
    private void onSend(List<String> imgDataList,boolean isOriginPic){
        ActionLogUtils.writeActionLogNC(this, "im", "sendpicture");
        List<String> invalidImg=new ArrayList<>();
        // Selected files deleted since they were picked are collected here. For example, 5
        // selected with 2 deleted sends 3 and shows a toast with the number 2.
        for (String img:imgDataList) {
            File imgFile=new File(img);
            if(!imgFile.exists()){
                invalidImg.add(img);
            }
        }

        if(invalidImg.size()>0){
            ToastUtils.toastShort(this,String.format("%d张图片已被您删除，发送失败",invalidImg.size()));
        }

        // imgDataList is mSelectDataList at both call sites, so this removal edits the shared
        // selection.
        imgDataList.removeAll(invalidImg);

        Intent intent = new Intent();
        ImageUrlsWrapper imageUrlsWrapper = new ImageUrlsWrapper(imgDataList);
        intent.putExtra("selected_img_data", imageUrlsWrapper);
        intent.putExtra("originpic",isOriginPic);
        intent.putExtra("picsend",true);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any page load still running and empties the static list held by
        // PhotoCollectionHelper.
        RxUtils.unsubscribeIfNotNull(mAlbumSubscription);
        PhotoCollectionHelper.recycle();
    }
}
