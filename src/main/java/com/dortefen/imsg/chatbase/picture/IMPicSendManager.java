/*
 * Opens the photo album, the camera and the photo preview screen for one activity, and turns what
 * they return into a single callback. Album and camera are only launched after storage or camera
 * permission is granted. The host must forward its onActivityResult here, where the request codes
 * 2457 (album), 4098 (camera) and 4097 (preview) choose how the result intent is read. Each branch
 * reports a list of image paths, an original-picture flag, a send-now flag and an album name. A
 * camera shot is written to the temp file held in mPicFile, so the same instance that opened the
 * camera must also receive its result.
 */
package com.dortefen.imsg.chatbase.picture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PermissionUtils;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.imsg.callback.ICallbackFore;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.picture.album.GridAlbumActivity;
import com.dortefen.imsg.picture.album.ImageUrlsWrapper;
import com.dortefen.imsg.picture.album.PhotoBrowseActivity;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.utils.WubaProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 图片发送管理器
 */
public class IMPicSendManager {

    /**
     * Never null, because the constructor rejects null; it launches every screen and sends the
     * media-scan broadcast.
     */
    private Activity mActivity;
    /**
     * May be null; every branch of onActivityResult checks it before calling, so results are then
     * dropped quietly.
     */
    private ICallbackFore<List<String>, Boolean, Boolean, String> mICallback;

    /**
     * Created on the first camera open and reused afterwards, so each capture overwrites the same
     * file; if it is still null when a camera result arrives, that result is ignored.
     */
    private File mPicFile = null;

    /**
     * Private, so attach is the only way to build an instance.
     */
    private IMPicSendManager(Activity activity, ICallbackFore<List<String>, Boolean, Boolean, String> call) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        mActivity = activity;
        this.mICallback = call;
    }

    /**
     * 工厂方法
     */
    public static IMPicSendManager attach(Activity activity, ICallbackFore<List<String>, Boolean, Boolean, String> call) {
        return new IMPicSendManager(activity, call);
    }


    /**
     * Any result other than RESULT_OK is dropped before the request code is checked, so cancelled
     * screens produce no callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 2457) {
            //打开相册
            if (data == null) {
                return;
            }
            ImageUrlsWrapper imageUrlsWrapper = data.getParcelableExtra("selected_img_data");
            // Missing extras default to false, so an album result without "picsend" only updates
            // the selection and is not sent.
            boolean origPic = data.getBooleanExtra("originpic", false);
            boolean isImageSend = data.getBooleanExtra("picsend", false);
            String albumName = data.getStringExtra("imagefolder");

            if (imageUrlsWrapper != null && imageUrlsWrapper.mList != null) {
                if (mICallback != null) {
                    mICallback.callback(imageUrlsWrapper.mList, origPic, isImageSend, albumName);
                }
            }
        } else if (requestCode == 4098) {
            //打开相机
            if (mPicFile == null) {
                return;
            }
            // The media-scan broadcast is sent only when the file exists, but the callback below
            // still runs either way.
            if (mPicFile.exists()) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(mPicFile);
                intent.setData(uri);
                mActivity.sendBroadcast(intent);
            }
            ActionLogUtils.writeActionLogNC(mActivity, "im", "sendphoto");
            if (mICallback != null) {
                List<String> list = new ArrayList<String>();
                list.add(mPicFile.getAbsolutePath());
                // The camera path is always reported as not original, to be sent now, with an
                // empty album name.
                mICallback.callback(list, false, true, "");
            }
        } else if (requestCode == 4097) {
            //打开图片预览
            if (data == null) {
                return;
            }
            ImageUrlsWrapper imageUrlsWrapper = data.getParcelableExtra("selected_img_data");
            if (imageUrlsWrapper != null && imageUrlsWrapper.mList != null) {
                // The preview screen reports the send flag under "selected_img_type", while the
                // album screen uses "picsend".
                boolean selected_img_type = data.getBooleanExtra("selected_img_type", false);
                String albumName = data.getStringExtra("imagefolder");
                if (mICallback != null) {
                    boolean origPic = data.getBooleanExtra("originpic", false);
                    mICallback.callback(imageUrlsWrapper.mList, origPic, selected_img_type, albumName);
                }
            }
        }
    }


    /**
     * Once storage permission is granted, the album opens with request code 2457 and the current
     * selection and original flag. Its result therefore comes back through the album branch of
     * onActivityResult.
     */
    public void openAlbumActivity(ArrayList<String> selectpics, final boolean isOriginPic) {
        DynamicPermissionManager.Companion.from(mActivity)
                .request(Permission.STORAGE.INSTANCE)
                .showPermissionMessageRationaleView("权限申请", PermissionUtils.convertPermissionStrings2Tips(Permission.STORAGE.INSTANCE.getPermissions()))
                .showDefaultDeniedView("提示", Constant.Permission.StorageDenyTip)
                .granted(new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean granted) {
                        com.dortefen.commons.log.LOGGER.d("PermissionsManager", "Permission granted");
                        GridAlbumActivity.launchForResult(mActivity, 2457, selectpics, isOriginPic);
                        return null;
                    }
                })
                .checkPermission();
    }

    public void openCameraActivity() {
        // The permission array is copied into a list because the tip converter is given a list
        // here.
        List<String> cameraPermissions = new ArrayList(Arrays.asList(Permission.CAMERA.INSTANCE.getPermissions()));
        DynamicPermissionManager.Companion.from(mActivity)
                .request(Permission.CAMERA.INSTANCE)
                .showPermissionMessageRationaleView("权限申请", PermissionUtils.convertPermissionStrings2Tips(cameraPermissions))
                .showDefaultDeniedView("提示", Constant.Permission.CameraDenyTip)
                .granted(new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean granted) {
                        com.dortefen.commons.log.LOGGER.d("PermissionsManager", "Permission granted");
                        Intent cameraPicIntent = null;
                        try {
                            cameraPicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (mPicFile == null) {
                                try {
                                    // The file sits in the app's external cache dir under a fixed
                                    // name, which is why each shot replaces the last.
                                    mPicFile = new File(mActivity.getExternalCacheDir(), "takePhotoTemp.png");
                                } catch (Exception e) {
                                    LOGGER.d("BasicInfoFragment", "mPicFile isn't exist");
                                }
                            }

                            Uri uri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                String uriPackage = mActivity.getPackageName() + ".fileprovider";
                                uri = WubaProvider.getUriForFile(mActivity, uriPackage, mPicFile);
                                cameraPicIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                uri = Uri.fromFile(mPicFile);
                            }
                            cameraPicIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            mActivity.startActivityForResult(cameraPicIntent, 4098);
                        } catch (Exception e) {
                            IMLogs.logE("openCameraActivity", e);
                        }
                        return null;
                    }
                })
                .checkPermission();
    }

    /**
     * Returns the public DCIM path and adds the first child whose name equals "camera" ignoring
     * case. For example DCIM/Camera gives ".../DCIM/Camera"; if no such child exists, the bare
     * DCIM path is returned.
     */
    public String getSystemAlbumDir() {
        String systemDefalultDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath();
        File defalutFile = new File(systemDefalultDir);
        String[] list = defalutFile.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if ("camera".equalsIgnoreCase(filename)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (list != null && list.length > 0) {
            systemDefalultDir = systemDefalultDir + "/" + list[0];
        }
        return systemDefalultDir;
    }


    /**
     * 打开图片预览页面
     *
     * @param selectpictures 选中的图片
     * @param isOriginPic 是否为原图
     * @param currentIndex 当前的index
     * @param requestCode 请求的code
     * @param albumName 相册名
     */
    public void openImageBrowserActivity(ArrayList<String> selectpictures, final boolean isOriginPic, int currentIndex, int requestCode, String albumName) {
        // The result only reaches the preview branch of onActivityResult when the caller passes
        // 4097 as requestCode.
        PhotoBrowseActivity.launchForResult(this.mActivity, selectpictures, isOriginPic, currentIndex, requestCode, albumName);
    }


    private Activity getActivity(Fragment fragment) {
        // With a null fragment this falls back to the attached activity.
        return fragment != null ? fragment.getActivity() : mActivity;
    }
}
