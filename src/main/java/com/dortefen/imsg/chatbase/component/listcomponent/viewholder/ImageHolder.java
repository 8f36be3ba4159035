/*
 * Shows an image message in the chat list, sized against the screen, with an upload progress
 * overlay for the user's own pending images. It also handles tap and long press on the image.
 * bindCustomView computes display and request sizes and reloads the image only when the message
 * URL differs from the last bound one, then stores that URL in mURL. A tap hides the keyboard and,
 * 50 ms later, opens ImageActivity with every image message from the adapter's list in order and
 * the position of this one; a 500 ms flag stops repeated launches. A long press offers delete,
 * save and revoke. Save asks for storage permission, then either copies a local file or fetches
 * the decoded bitmap through the Fresco pipeline into a timestamped jpg in the system album.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.utils.PermissionUtils;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.ImageMessage;
import com.dortefen.imsg.chat.view.BrushProgressBar;
import com.dortefen.imsg.chat.view.FrescoChatImageView;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.picture.ImageActivity;
import com.dortefen.imsg.picture.ImageInfoWrapper;
import com.dortefen.imsg.utils.AppUtil;
import com.dortefen.imsg.utils.FileUtils;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.ImageUtil;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ImageHolder extends ChatBaseViewHolder<ImageMessage> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Intent extra keys for the viewer: IMAGE_INFO carries the ordered list of images, IMAGE_INDEX
     * the position of the tapped one within it.
     */
    public static final String IMAGE_INFO = "com.android.gmacs.msg.view.IMAGE_INFO";
    public static final String IMAGE_INDEX = "com.android.gmacs.msg.view.IMAGE_INDEX";

    private FrescoChatImageView mImageView;
    private FrameLayout mProgressLay;
    private BrushProgressBar mProgressBar;
    private TextView mProgressTv;
    private int mWidth, mHeight;
    /**
     * Result of ImageUtil.getScaleSize: entries 0 and 1 are the view width and height, entries 2
     * and 3 the request width and height.
     */
    private int[] mScaleSize;
    // 记录在请求图片时使用的宽高
    private int mRequestWidth, mRequestHeight;

    /**
     * URL of the last bound message; it starts null, so the first bind always computes sizes and
     * loads.
     */
    private String mURL;
    private ImageMessage mImageMsg;
    /**
     * True for 500 ms after the viewer is launched, so that further taps in that window do not
     * open it again.
     */
    private boolean doubleClickDelegate;

    /**
     * Read once from app resources when the class loads; passed as both size arguments to
     * getScaleSize.
     */
    public static final int ImgResize = AppEnv.mAppContext.getResources()
            .getDimensionPixelOffset(R.dimen.im_chat_msg_pic_msg_width);
    public static final int MinResize = AppEnv.mAppContext.getResources()
            .getDimensionPixelOffset(R.dimen.im_chat_msg_pic_min_size);
    /**
     * Set only by the private constructor from the chat context's screen size; instances made with
     * the public constructor keep zero.
     */
    private int screenWidth;
    private int screenHeight;

    // 长按消息的点击事件
    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {
        @Override
        public void onItemClick(View contentView, View anchorView, int which) {
            switch (which) {
                case DEL_PIC:
                    // Delete runs only for a message with a nonzero msg_id; any exception from
                    // delMsg is logged and the popup action ends.
                    if (mImageMsg != null && mImageMsg.msg_id != 0L) {
                        ActionLogUtils.writeActionLogNC(anchorView.getContext(), "im", "deletepicture");
                        try {
                            delMsg(mImageMsg);
                        } catch (Exception e) {
                            IMLogs.logE("ImageHolder,msg id is formatExcepiont" + "+" + String.valueOf(mImageMsg.msg_id), e);
                        }
                    }


                    break;

                case SAVE_PIC:
                    ActionLogUtils.writeActionLogNC(anchorView.getContext(), "im", "savepicture");
                    // The anchor's context is cast to Activity for the permission request.
                    // saveImageToLocal runs only from the granted callback, which returns null for
                    // Unit.
                    DynamicPermissionManager.Companion.from((Activity) anchorView.getContext())
                            .request(new Permission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            .showPermissionMessageRationaleView("权限申请", PermissionUtils.convertPermissionString2Tip(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            .showDefaultDeniedView("提示", "请在-设置-应用-" + AppUtil.getAppName(AppEnv.mAppContext) + "-权限管理中开启存储权限，开启后您可以使用保存照片功能")
                            .granted(new Function1<Boolean, Unit>() {
                                @Override
                                public Unit invoke(Boolean granted) {
                                    LOGGER.d("PermissionsManager", "Permission granted");
                                    saveImageToLocal();
                                    return null;
                                }
                            })
                            .checkPermission();


                    break;
                // Revoke goes straight to revokeMsg with no local check.
                case REVOKE_PIC:
                    revokeMsg();

                    break;
            }
        }
    };

    private ImageHolder(IMChatContext chatContext, int direct, IIMChatListAdapterCtrl controller) {
        super(chatContext, direct, controller);
        screenWidth = ScreenUtils.getScreenWidth(chatContext.getContext());
        screenHeight = ScreenUtils.getScreenHeight(chatContext.getContext());
    }

    public ImageHolder(int direct) {
        super(direct);
    }

    @Override
    protected void initView(View rootView) {
        mImageView = (FrescoChatImageView) rootView.findViewById(R.id.pic);
        mProgressLay = (FrameLayout) rootView.findViewById(R.id.brush_pb_lay);
        mProgressBar = (BrushProgressBar) rootView.findViewById(R.id.brush_pb);
        mProgressTv = (TextView) rootView.findViewById(R.id.tv_load_progress);

        mImageView.setOnLongClickListener(this);
        mImageView.setOnClickListener(this);
    }

    @Override
    protected void bindCustomView(ImageMessage msg, int position, View.OnClickListener listener) {
        if (msg == null) {
            return;
        }
        mImageMsg = msg;

        // Sizes are recomputed only when the URL changes, so rebinding the same message reuses the
        // earlier sizes.
        if (!TextUtils.equals(mURL, msg.mUrl)) {
            String srcW = String.valueOf(msg.mWidth);
            String srcH = String.valueOf(msg.mHeight);
            // Source size is passed as strings together with ImgResize twice, half the screen
            // width, a fifth of the screen height and the full screen size; e.g. on a 1080 px wide
            // screen the third bound is 540.
            mScaleSize = ImageUtil.getScaleSize(srcW, srcH, ImgResize, ImgResize, screenWidth * 5 / 10, screenHeight * 2 / 10, screenWidth, screenHeight);
            mWidth = mScaleSize[0];
            mHeight = mScaleSize[1];
            mRequestWidth = mScaleSize[2];
            mRequestHeight = mScaleSize[3];
        }

        // 自己发送的本地图片直接按文件路径加载
        String postfix = "";
        // The user's own image with an absolute path loads straight from the file. Other images
        // get a URL from makeUpUrl, which takes the request height before the width.
        if (isSelfSending() && msg.mUrl.startsWith("/")) {
            postfix = "file://" + msg.mUrl;
        } else {
            postfix = ImageUtil.makeUpUrl(msg.mUrl, mRequestHeight, mRequestWidth);
        }

        // Layout and image URL are set only on a URL change, so rebinding the same URL does not
        // reset the loaded image.
        if (!TextUtils.equals(mURL, msg.mUrl)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
            layoutParams.width = mWidth;
            layoutParams.height = mHeight;
            mImageView.setLayoutParams(layoutParams);
            mImageView.setViewWidth(mWidth).setViewHeight(mHeight);
            mImageView.setImageURL(postfix);
        }

        // Only the user's own message in state 2 shows the overlay. The fraction times 100 is
        // capped at 99, e.g. 0.5 shows 50% and 1.0 shows 99%.
        if (isSelfSending() && msg.state == 2) {
            int progress = (int) (msg.progress * 100);
            if (mProgressTv != null) {
                mProgressTv.setVisibility(View.VISIBLE);
                mProgressTv.setText((progress > 99 ? 99 : progress) + "%");
            }
            if (mProgressLay != null) {
                // The overlay is sized to the same width and height as the image view so that it
                // covers it.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mProgressLay.getLayoutParams();
                layoutParams.width = mWidth;
                layoutParams.height = mHeight;
                mProgressLay.setLayoutParams(layoutParams);
                mProgressLay.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(progress > 99 ? 99 : progress);
            }
        } else {
            // Any other case hides the overlay, which matters for recycled holders that showed
            // progress before.
            setProgressGONE();
        }

        // Stored after both URL comparisons so that both see the previous value.
        mURL = msg.mUrl;

        if (mStatusImgView != null) {
            // Taps on the status icon go to the listener passed in by the adapter.
            mStatusImgView.setOnClickListener(listener);
        }
    }

    private void setProgressGONE() {
        if (mProgressLay != null) {
            // Visibility is changed only when it is not already GONE.
            if (mProgressLay.getVisibility() != View.GONE) {
                mProgressLay.setVisibility(View.GONE);
            }
        }
        if (mProgressTv != null && mProgressTv.getVisibility() != View.GONE) {
            mProgressTv.setVisibility(View.GONE);
        }
    }


    @Override
    public int getRootLayout(Object itemData) {
        // Own messages use the right-side layout, others the left-side layout.
        if (isSelfSending()) {
            return R.layout.im_item_chat_image_right;
        }
        return R.layout.im_item_chat_image_left;
    }

    @Override
    public boolean isForViewType(Object itemData, int viewType) {
        if (itemData instanceof ImageMessage) {
            ChatBaseMessage base = (ChatBaseMessage) itemData;
            // An own message matches only a holder with direction 2, any other message only
            // direction 1.
            if (base.was_me == true) {
                return mDirect == 2;
            } else {
                return mDirect == 1;
            }
        }

        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl mIMChatController) {
        LOGGER.d("im_new_wuba", "newViewHolder");
        return new ImageHolder(chatContext, mDirect, mIMChatController);
    }

    @Override
    public void onClick(final View v1) {
        // 图片展示
        if (v1.getId() == R.id.pic) {
            // 图片点击隐藏键盘
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard for the window of the tapped view before the viewer opens.
            imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);

            // 延迟操作，隐藏完软键盘再去跳转图片详情页面
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoImageActivity(v1);
                }
            }, 50);
        }
    }

    /**
     * 跳转到大图详情页面
     */
    private void gotoImageActivity(View v1) {
        final ArrayList<ImageInfoWrapper> imageInfos = new ArrayList<ImageInfoWrapper>();
        int currentIndex = filterPictureMsgs(imageInfos);

        // Opens only if at least one image was collected, this message was found among them, and
        // no launch happened in the last 500 ms.
        if (imageInfos.size() > 0 && currentIndex != -1 && !doubleClickDelegate) {
            int loca[] = new int[2];
            v1.getLocationOnScreen(loca);
            Intent intent = new Intent(v1.getContext(), ImageActivity.class);
            intent.putExtra(ImageHolder.IMAGE_INFO, imageInfos); //顺序集合
            intent.putExtra(ImageHolder.IMAGE_INDEX, currentIndex);
            // The screen position and size of the tapped view are passed as x, y, width and
            // height; overridePendingTransition(0, 0) below turns off the default activity
            // animation.
            intent.putExtra("x", loca[0]);
            intent.putExtra("y", loca[1]);
            intent.putExtra("width", v1.getWidth());
            intent.putExtra("height", v1.getHeight());
            // Set before startActivity and cleared by a handler 500 ms later.
            doubleClickDelegate = true;
            v1.getContext().startActivity(intent);
            if (v1.getContext() instanceof Activity) {
                ((Activity) v1.getContext()).overridePendingTransition(0, 0);
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleClickDelegate = false;
                }
            }, 500);
        }
    }


    /**
     * 筛选需要展示在大图Activity中的图片url
     */
    private int filterPictureMsgs(List<ImageInfoWrapper> imageInfos) {
        // Collects each message whose showType is "image" and which is an ImageMessage, and finds
        // this holder's message by reference. The index counts only collected images: in [text,
        // image A, text, image B], tapping B gives 1, not 3. It stays -1 when there is no
        // controller or no match.
        int currentIndex = -1;
        if (mIMChatController != null && mIMChatController.getMsgData() != null) {

            List<ChatBaseMessage> list = mIMChatController.getMsgData();
            for (int i = 0; i < list.size(); i++) {
                ChatBaseMessage msg = list.get(i);
                if ("image".equals(msg.showType) && msg instanceof ImageMessage) {
                    ImageMessage im = (ImageMessage) msg;
                    ImageInfoWrapper iif = new ImageInfoWrapper();
                    iif.mUrl = im.mUrl;
                    iif.mWidth = String.valueOf(im.mWidth);
                    iif.mHeight = String.valueOf(im.mHeight);
                    iif.was_me = im.was_me;
                    iif.mLocUrl = im.mLocUrl;
                    imageInfos.add(iif);

                    if (mImageMsg == im) {
                        //注意这里的i不能用，因为如果有非图片消息存的话这里得到的currentIndex就不正确
                        currentIndex = imageInfos.size() - 1;
                    }
                }
            }
        }
        return currentIndex;
    }

    @Override
    public boolean onLongClick(View v1) {
        // 如果对图片的长按
        if (v1.getId() == R.id.pic) {
            // 回调长按消息的监听
            showLongClickPopView(mImageView, mLongClickItemListener, "删除", "保存图片", "撤回");
        }
        // Returning true consumes the long press, so the click listener does not also fire.
        return true;
    }

    /**
     * Popup item indices matched in mLongClickItemListener.
     */
    private static final int DEL_PIC = 0;
    private static final int SAVE_PIC = 1;
    private static final int REVOKE_PIC = 2;

    /**
     * 保存图片到手机相册中
     */
    private void saveImageToLocal() {
        if (mImageMsg != null) {
            // A URL starting with "/" is treated as a local file and copied; any other URL is
            // fetched through the image pipeline.
            if (mImageMsg.mUrl.startsWith("/")) {
                if (copyFile(mImageMsg.mUrl)) {
                    ToastUtils.toastShort(AppEnv.mAppContext, "已保存到手机相册");
                } else {
                    ToastUtils.toastShort(AppEnv.mAppContext, "保存失败");
                }
            } else {
                final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUri(mImageMsg.mUrl))
                        .build();
                ImagePipeline imagePipeline = FrescoWubaCore.getImagePipeline();
                // The subscriber runs on CallerThreadExecutor, so it is called on whatever thread
                // delivers the result. A null bitmap or a failure shows no toast.
                DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, this);
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        if (bitmap != null) {
                            if (saveImageToSdCard(bitmap)) {
                                ToastUtils.toastShort(AppEnv.mAppContext, "已保存到手机相册");
                            } else {
                                ToastUtils.toastShort(AppEnv.mAppContext, "保存失败");
                            }
                        }
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {

                    }
                }, CallerThreadExecutor.getInstance());

                DraweeHolder draweeHolder = DraweeHolder.create(new GenericDraweeHierarchyBuilder(getContext().getResources()).setFadeDuration(300)
                        .setProgressBarImage(new ProgressBarDrawable()).build(), getContext());
                DraweeController draweeController = FrescoWubaCore.newDraweeControllerBuilder().setOldController(draweeHolder.getController()).setImageRequest(request).build();
                ((PipelineDraweeController) draweeController).onClick();
            }
        }
    }

    /**
     * 图片保存到相册中
     */
    private boolean saveImageToSdCard(Bitmap data) {
        // The destination is a new timestamped path in the system album.
        Uri sharePhotoUri = generatePhotoUriForSystem();
        return FileUtils.saveImageToSdCard(data, sharePhotoUri.getPath());
    }

    /**
     * 文件复制
     */
    private boolean copyFile(String srcUrl) {
        // Returns false when the SD card is unavailable or the copy throws IOException; the media
        // scanner is notified only after a successful copy.
        boolean result = false;
        try {
            if (FileUtils.sdcardAvailable()) {
                Uri sharePhotoUri = generatePhotoUriForSystem();
                com.dortefen.commons.file.FileUtils.copyFile(new File(srcUrl), new File(sharePhotoUri.getPath()));
                FileUtils.notifyMediaScanFile(sharePhotoUri.getPath());
                result = true;
            }
        } catch (IOException e) {
            result = false;
        }

        return result;
    }

    /**
     * 生成图片位置
     */
    private Uri generatePhotoUriForSystem() {
        // The file name is the current time to the millisecond with a .jpg suffix, placed in the
        // system album directory.
        String baseDir = FileUtils.getSystemAlbumDir();
        Date now = new Date(System.currentTimeMillis());
        @SuppressLint("SimpleDateFormat")
        String filename = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS").format(now) + ".jpg";
        File photo = new File(baseDir, filename);
        return Uri.fromFile(photo);
    }

    /**
     * Unlike the evaluate card, image items show the time view and the head image.
     */
    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(ImageMessage card) {
        return true;
    }
}
