/*
 * Lists the device's image folders and returns the one the user picks to the activity that started
 * it. Folders are loaded on an io thread through PhotoCollectionHelper and delivered on the main
 * thread into ImageDirsAdapter while a loading view spins. A tap checks that at least one of the
 * folder's paths still exists and, if so, finishes with RESULT_OK and the folder name, path list
 * and count under the three key constants. On destroy the subscription is dropped and the adapter
 * recycled.
 */
package com.dortefen.imsg.picture.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.im.R;
import com.dortefen.imsg.picture.PhotoCollectionHelper;
import com.dortefen.imsg.utils.FileUtils;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.views.NativeLoadingLayout;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 图片文件夹Activity
 */
public class ImageDirsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ListView mListView;
    private ImageDirsAdapter mAdapter;
    private TitlebarHolder mTitlebarHolder;
    private NativeLoadingLayout mLoadingView;

    /**
     * Extra keys the caller reads from the result after launchForResult with its reqCode.
     */
    public static final String SELECTED_FOLDER_NAME = "selected_folder_name";
    public static final String SELECTED_DIRS_PATH = "selected_dirs_path";
    public static final String SELECTED_FOLDER_COUNT = "selected_folder_count";
    private Subscription mSubscription;

    public static void launchForResult(Activity activity, int reqCode) {
        Intent intent = new Intent(activity, ImageDirsActivity.class);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_image_dirs);
        initViews();
        // initViews must run first because the subscriber's onStart uses mLoadingView and onNext
        // fills mAdapter.
        loadAlbumsFolders();
    }


    private void initViews() {
        mTitlebarHolder = new TitlebarHolder(findViewById(R.id.title_layout));
        mTitlebarHolder.mTitleTextView.setText("相册");
        mTitlebarHolder.mRightBtn.setVisibility(View.VISIBLE);
        mTitlebarHolder.mRightBtn.setText("取消");
        // The right title button acts as cancel: onClick routes it to onBackPressed, and this path
        // sets no result here.
        mTitlebarHolder.mRightBtn.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.lv_image_dirs);
        mLoadingView = (NativeLoadingLayout) findViewById(R.id.loadingLayout);
        mAdapter = new ImageDirsAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doItemClick(position);
            }
        });
    }

    private void doItemClick(int position) {
        PicFolderItem item = mAdapter.getItem(position);
        if (item != null) {
            boolean hasAlbumFile = false;
            // One existing path is enough, so the loop stops at the first one found.
            for (String path : item.parentPathList) {
                if (FileUtils.isFileExist(path)) {
                    hasAlbumFile = true;
                    break;
                }
            }
            if (!hasAlbumFile) {
                // The "所有照片" entry is returned even when none of its paths exist. Any other folder
                // with no existing path shows a toast and leaves the activity open.
                if (!"所有照片".equals(item.name)) {
                    ToastUtils.showToast(this, R.string.no_album_and_retry);
                    return;
                }
            }

            Intent intent = new Intent();
            intent.putExtra(SELECTED_FOLDER_NAME, item.name);
            intent.putExtra(SELECTED_DIRS_PATH, item.parentPathList);
            intent.putExtra(SELECTED_FOLDER_COUNT, item.count);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void loadAlbumsFolders() {
        // Starts a load only when none is live, so a call during an active subscription does
        // nothing.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {

            mSubscription = PhotoCollectionHelper.loadAlbumFolders().
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<List<PicFolderItem>>() {
                        @Override
                        public void onStart() {
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.startAnimation();
                        }

                        @Override
                        public void onNext(List<PicFolderItem> picFolderItems) {
                            // Each emitted list goes to the adapter as it arrives.
                            mAdapter.addDataList(picFolderItems);
                        }

                        @Override
                        public void onCompleted() {
                            mLoadingView.stopAnimation();
                            mLoadingView.setVisibility(View.GONE);
                            // After success the subscription is released, which would let the
                            // guard above start another load. On error it is left as is and only
                            // the loading view is hidden.
                            unsubscribe();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mLoadingView.stopAnimation();
                            mLoadingView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_btn) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a load still in flight so its callbacks do not touch this activity's views after
        // destroy.
        RxUtils.unsubscribeIfNotNull(mSubscription);
        if (mAdapter != null) {
            mAdapter.recycle();
            mAdapter = null;
        }
    }
}
