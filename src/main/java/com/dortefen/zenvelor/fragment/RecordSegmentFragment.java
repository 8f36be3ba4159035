/*
 * Runs a screen for recording a video in a fixed number of timed segments and hands the merged
 * result back to the calling activity. The arguments supply a JSON config that sets the segment
 * count, the time per segment and the title, and the SegmentRecordButton callbacks turn button
 * taps into RecorderPresenter calls (record, stop, delete, compose). When composing ends, an Rx
 * chain reads the output path, grabs a frame on an IO thread and saves it as a thumbnail.
 * finishRecord then returns both paths as JSON through setResult. The videoPath and videoImgPath
 * fields are shared by that chain, the delete and exit dialogs and finishRecord.
 */
package com.dortefen.zenvelor.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenvelor.core.preview.CustomGLSurfaceView;
import com.zenvelor.core.preview.SquareLayout;
import com.zenvelor.core.recorder.BaseFrame;
import com.zenvelor.recorder.RecorderParameters;
import com.zenvelor.recorder.wrapper.IRecorderView;
import com.zenvelor.recorder.wrapper.RecorderPresenter;
import com.zenvelor.tools.ZenveLorUtils;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.views.WubaDialog;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.model.RecordConfigBean;
import com.dortefen.zenvelor.utils.PrivatePreferencesUtils;
import com.dortefen.zenvelor.utils.VideoUtils;
import com.dortefen.zenvelor.widget.LoadingDialog;
import com.dortefen.zenvelor.widget.SegmentRecordButton;
import com.dortefen.zenvelor.widget.SegmentView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecordSegmentFragment extends Fragment implements IRecorderView, View.OnClickListener, SegmentRecordButton.SegmentRecordListener, BaseFragmentActivity.OnBackPressedListener{

    private static final String TAG = RecordSegmentFragment.class.getName();

    /**
     * Preference key for the first-run hint; it reads true until startRecord stores false, so the
     * hint shows only until the first recording starts.
     */
    private static final String FISRST_RECORD_KEY = "record_segment_first";

    //摄像机预览控件
    private CustomGLSurfaceView mPreview;
    //闪光灯开关按钮
    private ImageButton mLightBtn;
    private ImageButton mBackBtn;
    private TextView ruleBtn;
    private Dialog mDelVideoDialog;
    private Dialog mCameraExceptionDialog;

    /**
     * Used both for the recorder parameters and as the target size for the thumbnail frame;
     * 480/640 gives the 0.75 preview ratio set in onCreateView.
     */
    private static final int VIDEO_WIDTH = 640;

    private static final int VIDEO_HEIGHT = 480;
    private TextView delBtn;
    private ImageView videoImg;
    private ImageView videoDel;
    private TextView uploadTv;
    private SegmentRecordButton segmentRecordButton;
    private SquareLayout mSquareLayout;
    private TextView titleTv;
    private TextView mTips;
    private SegmentView segmentView;

    /**
     * Tracks only the flash icon state, flipped on each click; onFlashChanged is empty, so the
     * icon follows clicks, not presenter reports.
     */
    private boolean lightOpen = false;

    private RecorderPresenter mPresenter;

    private RecordConfigBean recordConfigBean;

    private ViewGroup videoImgLayout;
    /**
     * Holds the post-compose thumbnail chain so onDestroy can unsubscribe it and stop delivery to
     * a detached view.
     */
    private Subscription mSubscription;
    /**
     * Merged video path, written from out_path on an IO thread in onComposeFinish and read on the
     * main thread by finishRecord, jumpPlayVideo and the dialogs.
     */
    private String videoPath;
    /**
     * Saved thumbnail path; saveImage sets it to "" when saving throws, and delVideo sets it to
     * null, either of which keeps finishRecord from returning a result.
     */
    private String videoImgPath;
    private Dialog mExitDialog;

    /**
     * Treats itself as finished once the fragment has no activity or the activity is finishing;
     * showTost posts its delayed hide through this handler.
     */
    private WubaHandler mHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            if(getActivity() == null){
                return true;
            }
            return getActivity().isFinishing();
        }
    };
    private LoadingDialog mLoadingDialog;

    /**
     * Set by onRecordStop when a segment was cut off mid-recording, and consumed once in onResume
     * to show the re-record tip.
     */
    private boolean needAgainRecord = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_segment_layout, container, false);
        handleIntent();
        segmentView = (SegmentView) view.findViewById(R.id.segmentview);
        segmentView.setSegments(recordConfigBean.segments);
        //记录按钮
        segmentRecordButton = (SegmentRecordButton) view.findViewById(R.id.segment_record_btn);
        segmentRecordButton.setSegmentCount(recordConfigBean.segments.size());
        segmentRecordButton.setRecordTime(recordConfigBean.segmentTime);
        //预览区域
        mSquareLayout = (SquareLayout) view.findViewById(R.id.square_layout);
        // 0.75 matches VIDEO_HEIGHT / VIDEO_WIDTH (480 / 640), so the preview has the same shape
        // as the recorded frames.
        mSquareLayout.setRatio(0.75f);
        segmentRecordButton.setSegmentRecordListener(this);
        titleTv = (TextView) view.findViewById(R.id.title_text);
        titleTv.setText(recordConfigBean.recordTitle);
        videoImgLayout = (ViewGroup) view.findViewById(R.id.video_img_layout);
        videoImg = (ImageView) view.findViewById(R.id.video_img);
        videoDel = (ImageView) view.findViewById(R.id.video_del);
        videoImg.setOnClickListener(this);
        videoDel.setOnClickListener(this);
        videoImgLayout.setVisibility(View.GONE);
        mPreview = (CustomGLSurfaceView) view.findViewById(R.id.camera_preview);

        mLightBtn =  (ImageButton) view.findViewById(R.id.light_btn);
        mBackBtn = (ImageButton) view.findViewById(R.id.back_btn);
        ruleBtn = (TextView) view.findViewById(R.id.rule_btn);
        mBackBtn.setOnClickListener(this);
        mLightBtn.setOnClickListener(this);
        ruleBtn.setOnClickListener(this);
        mTips = (TextView)view.findViewById(R.id.tips);
        delBtn = (TextView)view.findViewById(R.id.del_btn);
        delBtn.setOnClickListener(this);
        delBtn.setVisibility(View.GONE);
        uploadTv = (TextView)view.findViewById(R.id.upload_text);
        uploadTv.setVisibility(View.GONE);
        initVideoPresenter();
        // Shows the tap-to-record hint only while the first-run flag is still true.
        boolean isFirst = PrivatePreferencesUtils.getBoolean(getContext(), FISRST_RECORD_KEY, true);
        if(isFirst){
            mTips.setText("点击一下进行拍摄");
            mTips.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Parses the "recordConfig" argument and caps the total length at 60. For example, 4 segments
     * of 20 give 80 > 60, so segmentTime becomes 60 / 4 = 15. The division is integer, so 7
     * segments give 8 each (56 in total).
     */
    private void handleIntent() {
        Bundle b = getArguments();
        String config = b.getString("recordConfig");
        recordConfigBean = RecordConfigBean.parser(config);
        if(recordConfigBean.segments.size() * recordConfigBean.segmentTime > 60){
            recordConfigBean.segmentTime = 60 /recordConfigBean.segments.size();
        }
    }

    private void initVideoPresenter() {
        // Clips and the composed video go under a "videos" folder in the app's external files
        // directory; mkdir creates only that last level.
        String videoDir = VideoUtils.getExternalFilesDir(getContext()).getAbsolutePath() + "/videos/";
        File dir = new File(videoDir);
        if(!dir.exists()){
            dir.mkdir();
        }
        mPresenter = new RecorderPresenter(1000L, 2147483647L, videoDir, false);
        mPresenter.attachView(this);
        mPresenter.onCreate(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page view on every resume, not only the first, because onResume runs each time
        // the screen returns.
        ActionLogUtils.writeActionLog(getContext(), "shoot", "show", recordConfigBean.full_path, recordConfigBean.source);
        if(mPresenter != null){
            mPresenter.onResume();
        }
        // The flag is cleared before the tip is shown, so the tip appears once per interrupted
        // recording.
        if(needAgainRecord){
            needAgainRecord = false;
            showTost(getResources().getString(R.string.video_again_record_tips));
        }
    }

    /**
     * Shows the text in the tips view and hides it again after 2000 ms through mHandler.
     */
    private void showTost(String text){
        mTips.setText(text);
        mTips.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTips.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void onJsonLoaded(JSONObject config) {

    }

    @Override
    public void onRecordStart(int index) {

    }

    @Override
    public void onRecording(int index, long recordTime) {

    }

    @Override
    public void onRecordingFrame(BaseFrame frame) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribeIfNotNull(mSubscription);
        if(mPresenter != null){
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch is picked by view id; the back button opens the same exit dialog as the
        // system back key.
        if (view.getId() == R.id.light_btn) {
            ActionLogUtils.writeActionLog(getContext(), "shoot", "flashlight", recordConfigBean.full_path, recordConfigBean.source);
            lightOpen = !lightOpen;
            if (lightOpen) {
                mLightBtn.setImageResource(R.drawable.video_record_light_on);
            } else {
                mLightBtn.setImageResource(R.drawable.video_record_light);
            }
            mPresenter.flashClick();
        } else if(view.getId() == R.id.back_btn) {
            showExitDialog();
        }else if(view.getId() == R.id.del_btn){
            conformDelSegment();
        }else if(view.getId() == R.id.video_img){
            jumpPlayVideo();
        }else if(view.getId() == R.id.video_del){
            delVideo();
        }else if(view.getId() == R.id.rule_btn){
            if(!TextUtils.isEmpty(recordConfigBean.ruleAction)){
                PageTransferManager.jump(getContext(), recordConfigBean.ruleAction);
            }
        }
    }

    @Override
    public boolean isAllowBackPressed() {
        onBackPressed();
        return false;//activity不再处理back事件
    }

    private void onBackPressed(){
        showExitDialog();
    }

    /**
     * Built on first use and reused after that. Confirming removes every clip and both files and
     * resets the button and segment bar. Clearing videoImgPath makes finishRecord return early
     * until a new compose saves a thumbnail.
     */
    private void delVideo() {
        if(mDelVideoDialog != null){
            mDelVideoDialog.show();
            return;
        }
        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setTitle("提示").setMessage("放弃已经录制完成的视频吗")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ActionLogUtils.writeActionLog(getContext(), "shoot", "delete", recordConfigBean.full_path, recordConfigBean.source);
                uploadTv.setVisibility(View.GONE);
                mPresenter.deleteAllClipsClick();
                FileUtils.deleteFile(videoImgPath);
                FileUtils.deleteFile(videoPath);
                videoImgPath = null;
                segmentRecordButton.reset();
                segmentView.reset();
                segmentView.setVisibility(View.VISIBLE);
                videoImgLayout.setVisibility(View.GONE);
            }
        });
        mDelVideoDialog = builder.create();
        mDelVideoDialog.setCanceledOnTouchOutside(false);
        mDelVideoDialog.show();
    }

    /**
     * Opens the merged video in the "video" page of the "core" tradeline, with autoplay and a
     * hidden title. Any exception while building the JSON or jumping is swallowed, so a failure
     * just does nothing.
     */
    private void jumpPlayVideo() {
        try{
            JumpEntity jumpEntity = new JumpEntity();
            JSONObject json = new JSONObject();
            json.put("url", videoPath);
            json.put("autoplay", true);
            json.put("hideTitle", true);
            jumpEntity.setTradeline("core").setPagetype("video").setParams(json.toString());
            PageTransferManager.jump(getContext(), jumpEntity.toJumpUri());
        }catch (Exception e){

        }

    }

    /**
     * Marks the last segment in the bar first; the dialog's cancel button then calls cancelConform
     * to clear that mark.
     */
    public void conformDelSegment(){
        segmentView.conformDelSegment();
        showConfromDelSegmentDialog();
    }

    /**
     * Names the file from the current time to the millisecond, such as 2024-style
     * "yyyy-MM-dd_HH.mm.ss.SSS.jpg", under wuba/camera/ on external storage, and creates the
     * folder if needed.
     */
    private File generateCameraPath() {
        SimpleDateFormat pathFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS");
        Date date = new Date(System.currentTimeMillis());
        String picName = pathFormat.format(date);
        picName = picName + ".jpg";
        File parent = new File(Environment.getExternalStorageDirectory(), "wuba/camera/");
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return new File(parent, picName);
    }

    /**
     * Returns the given path once the stream opens, even if bitmap is null and the file stays
     * empty, and returns "" if anything throws. The stream is closed in finally on both paths.
     */
    private String saveImage(String path, Bitmap bitmap) {
        File file = new File(path);
        OutputStream os = null;
        try {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            os = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
            }
            return path;
        } catch (Exception e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }

    @Override
    public boolean startRecord(int index) {
        if(index == 0){
            ActionLogUtils.writeActionLog(getContext(), "shoot", "click", recordConfigBean.full_path, recordConfigBean.source);
        }
        delBtn.setVisibility(View.GONE);
        ruleBtn.setVisibility(View.GONE);
        mPresenter.recordClick();
        PrivatePreferencesUtils.saveBoolean(getContext(), FISRST_RECORD_KEY, false);
        mTips.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void merageClick() {
        ActionLogUtils.writeActionLog(getContext(), "shoot", "success", recordConfigBean.full_path, recordConfigBean.source);
        delBtn.setVisibility(View.GONE);
        mPresenter.composeClick();
    }

    @Override
    public void finishRecord() {
        if(TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(videoImgPath)){
            return;
        }
        ActionLogUtils.writeActionLog(getContext(), "shoot", "upload", recordConfigBean.full_path, recordConfigBean.source);
        Intent intent = new Intent();
        String videoData = "";
        try{
            JSONArray array = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("videoPath", videoPath);
            json.put("imgPath", videoImgPath);
            array.put(json);
            videoData = array.toString();
        }catch (Exception e){

        }
        intent.putExtra("video_data", videoData);
        getActivity().setResult(100, intent);
        finish();
    }

    @Override
    public void recordSegmentFinish(int index) {
        segmentView.addSegment();
        delBtn.setVisibility(View.VISIBLE);
        ruleBtn.setVisibility(View.VISIBLE);
        mPresenter.stopClick();
    }

    /**
     * Skips finishing when detached or already finishing, then uses a slide-down exit animation.
     */
    private void finish(){
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        getActivity().finish();
        getActivity().overridePendingTransition(0,R.anim.slide_out_bottom);
    }

    private Dialog conformDelSegmentDialog;
    /**
     * Built once and reused. Confirming deletes the last segment from the bar, the button and the
     * presenter, using the index the bar returns. When that index is 0, no segment is left, so the
     * delete button is hidden.
     */
    private void showConfromDelSegmentDialog() {
        if(conformDelSegmentDialog != null){
            conformDelSegmentDialog.show();
            return;
        }
        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setMessage("确认修改将删除上一段拍摄内容")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                segmentView.cancelConform();
            }
        }).setPositiveButton("删除", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ActionLogUtils.writeActionLog(getContext(), "shoot", "segmentdelete", recordConfigBean.full_path, recordConfigBean.source);
                dialogInterface.dismiss();
                int delIndex = segmentView.delSegment();
                if(delIndex == 0){
                    delBtn.setVisibility(View.GONE);
                }
                segmentRecordButton.delSegment();
                mPresenter.deleteClick(delIndex);
            }
        });
        conformDelSegmentDialog = builder.create();
        conformDelSegmentDialog.setCanceledOnTouchOutside(false);
        conformDelSegmentDialog.show();
    }

    /**
     * Built once with a single button that closes the screen, and it can't be dismissed by
     * touching outside.
     */
    private void showCameraExceptionDialog() {
        if(mCameraExceptionDialog != null){
            mCameraExceptionDialog.show();
            return;
        }
        WubaDialog.Builder builder = new WubaDialog.Builder(getContext());
        builder.setTitle("提示").setMessage("当前相机无法正常启动")
                .setPositiveButton(R.string.quit_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int wichButton) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                );
        mCameraExceptionDialog = builder.create();
        mCameraExceptionDialog.setCanceledOnTouchOutside(false);
        mCameraExceptionDialog.show();
    }

    /**
     * Skips a second dialog only while one is showing; otherwise a new one is built each time. The
     * right button just dismisses it. The left button deletes any thumbnail and video files and
     * closes the screen.
     */
    public void showExitDialog(){
        if(mExitDialog != null && mExitDialog.isShowing()){
            return;
        }
        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setTitle(R.string.video_quit_record_title).setMessage(R.string.video_quit_record_msg)
                .setPositiveButton(R.string.video_quit_record_right_btn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setNegativeButton(R.string.video_quit_record_left_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if(!TextUtils.isEmpty(videoImgPath)){
                    FileUtils.deleteFile(videoImgPath);
                }
                if(!TextUtils.isEmpty(videoPath)){
                    FileUtils.deleteFile(videoPath);
                }
                finish();
            }
        });
        mExitDialog = builder.create();
        mExitDialog.setCanceledOnTouchOutside(false);
        mExitDialog.show();
    }

    @Override
    public CustomGLSurfaceView getPreview() {
        return mPreview;
    }

    @Override
    public RecorderParameters getRecorderParameters() {
        return new RecorderParameters.Builder()
                .setWidth(VIDEO_WIDTH)
                .setHeight(VIDEO_HEIGHT)
                .setUseEffect(false)
                .setEncoderFormat(1)
                .build();
    }

    @Override
    public void onRecordStop(int index) {
        if (segmentRecordButton.getState() == SegmentRecordButton.STATE_RECORDING){
            needAgainRecord = true;
            int segmentCount = segmentRecordButton.rollBackWhenInPause();

            if(segmentCount == 0){
                delBtn.setVisibility(View.GONE);
            }else{
                delBtn.setVisibility(View.VISIBLE);
            }
            ruleBtn.setVisibility(View.VISIBLE);
            mPresenter.deleteClick();

        }
    }

    @Override
    public void onClipAdded(int index) {
        Log.e("videodev", "added:" + index);
    }

    @Override
    public void onClipDeleted(int index) {
        Log.e("videodev", "deleted:" + index);
    }

    @Override
    public void onClipStateChanged(int index, int state) {
        Log.e("videodev", "stateChange:" + index + "," + state);
    }

    @Override
    public void onComposeBegin() {
        if(mLoadingDialog == null){
            mLoadingDialog = new LoadingDialog(getContext());
        }
        mLoadingDialog.show();
    }

    @Override
    public void onComposing(int progress) {

    }

    @Override
    public void onComposeFinish(final String json) {
        mPresenter.deleteAllClipsClick();
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
        segmentRecordButton.setState(SegmentRecordButton.STATE_COMPOSED);
        uploadTv.setVisibility(View.VISIBLE);
        segmentView.setVisibility(View.INVISIBLE);

        mSubscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Does no work if the subscriber is already gone.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                try{
                    JSONObject rJson = new JSONObject(json);
                    String outPath = rJson.optString("out_path");
                    videoPath = outPath;
                    subscriber.onNext(outPath);
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).map(new Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String s) {
                // Grabs the frame at time 1L from the merged file, sized to VIDEO_WIDTH by
                // VIDEO_HEIGHT.
                Bitmap bitmap = ZenveLorUtils.getFrameAtTime(s, 1L, VIDEO_WIDTH, VIDEO_HEIGHT);
                File imgFile = generateCameraPath();
                // saveImage returns "" on failure, which keeps finishRecord returning early. A
                // parse failure goes to onError, which resets the screen for a fresh recording.
                videoImgPath = saveImage(imgFile.getAbsolutePath(), bitmap);
                return bitmap;
            }
        }).observeOn(AndroidSchedulers.mainThread())
         .subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(!TextUtils.isEmpty(videoPath)){
                    FileUtils.deleteFile(videoPath);
                }
                videoPath = null;
                uploadTv.setVisibility(View.GONE);
                segmentRecordButton.reset();
                segmentView.reset();
                segmentView.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), "视频合成失败，请重新拍摄", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Bitmap bitmap) {
                // Shows the thumbnail area only after a bitmap arrives, so a tap on it can open
                // the merged video.
                videoImgLayout.setVisibility(View.VISIBLE);
                videoImg.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onError(int errcode, String errmsg) {
        Toast.makeText(getContext(), Integer.toHexString(errcode) + ":" + errmsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCameraOpened(boolean success) {

    }

    @Override
    public void onCameraSwitched(boolean isBackCamera) {

    }

    @Override
    public void onCameraClosed(boolean isBackCamera) {

    }

    @Override
    public void onCameraPreviewed(boolean isBackCamera) {

    }

    @Override
    public void onFocused(boolean success) {

    }

    @Override
    public void onFlashChanged(boolean isOn) {

    }
}
