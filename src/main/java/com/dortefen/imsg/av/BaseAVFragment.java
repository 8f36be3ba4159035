/*
 * Base fragment for audio and video call screens that fills in the other party's name, avatar and
 * blurred background, asks for microphone, camera and overlay (floating window) permissions, and
 * joins the IM lifecycle while visible. Name and avatar methods first show what the
 * WRTCCallCommand carries, then ask IMClient for fresh user info and apply it on the UI thread.
 * Permission checks and requests pick a ROM-specific helper below API 23 and the standard overlay
 * settings screen otherwise. Results reach subclasses through empty protected hooks, and every
 * confirmation prompt goes through one shared dialog field.
 */
package com.dortefen.imsg.av;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.common.gmacs.parse.message.Message;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.PermissionUtils;
import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.dynamic.permission.Permission;
import com.dortefen.im.views.WubaIMDialog;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.av.permissions.PermissionsCheck;
import com.dortefen.imsg.callback.ICallback;
import com.dortefen.imsg.command.WRTCCallCommand;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;
import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.permission.HuaweiUtils;
import com.dortefen.imsg.utils.permission.MeizuUtils;
import com.dortefen.imsg.utils.permission.MiuiUtils;
import com.dortefen.imsg.utils.permission.OppoUtils;
import com.dortefen.imsg.utils.permission.QikuUtils;
import com.dortefen.imsg.utils.permission.RomUtils;
import com.dortefen.imsg.utils.permission.VivoUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 类描述:音视频页面的基类 方便抽离共性
 */
public abstract class BaseAVFragment extends Fragment implements IMLifeCycleManager.IMessageToPush {
  private static String TAG = "BaseAVFragment";

  protected boolean mIsHandMinimize = false;
  protected boolean mIsReqestPermission = false;
  protected WRTCCallCommand mCallCommand;
  protected TextView mConnectionStatus;
  /**
   * Holds the most recently created permission dialog, so showConfirmDialog can refuse to stack a
   * second one while it is showing, and onDestroy can dismiss it.
   */
  private WubaIMDialog mWubaIMDialog;

  /**
   * Request code that onActivityResult answers by re-running hasFloatWindowPermission.
   */
  private static final int OVERLAY_PERMISSION_REQ_CODE = 2457;

  /**
   * 头像背景的显示
   *
   * @param receiveName
   * @param callCommand
   * @param headView
   * @param backgroundView
   */
  protected void configNicknameAndHead(final TextView receiveName,
      final WRTCCallCommand callCommand, final WubaDraweeView headView,
      final WubaDraweeView backgroundView, boolean isBlackWhite) {
    // The avatar and background views are not null-checked here; configAvatar and
    // configBlurBackground each return early on a null view.
    if (null == receiveName || null == callCommand) {
      return;
    }
    boolean isSendYourself = judgeSenderIsMe(callCommand);
    final String uid = isSendYourself ? callCommand.toId : callCommand.senderId;
    String avatar =
        isSendYourself ? callCommand.toAvatar : callCommand.getSenderAvatar();
    int source =
        isSendYourself ? callCommand.toSource : callCommand.senderSource;
    String name =
        isSendYourself ? callCommand.toName : callCommand.getSenderName();

    // Shows the avatar carried in the command at once with -1, meaning no placeholder, so the
    // screen is filled before the network lookup returns.
    if (!TextUtils.isEmpty(avatar)) {
      setHeadAndBackground(callCommand, avatar, headView, backgroundView, -1,
          isBlackWhite);
    }

    if (!TextUtils.isEmpty(name) && null != receiveName) {
      receiveName.setText(name);
    }

    // The lookup can finish after the screen is gone, so the callback drops null results and
    // returns when the activity is null or finishing.
    IMClient.getIMUserHandle().getUserInfo(uid, source,
        new ICallback<IMUserInfo>() {
          @Override
          public void callback(final IMUserInfo imUserInfo) {
            if (imUserInfo == null) {
              return;
            }
            if (getActivity() == null || getActivity().isFinishing()) {
              return;
            }

            // The callback thread is not guaranteed to be the main thread, so view updates are
            // posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // Ignores a reply for a different user id, so a stale answer never overwrites the
                // peer's name.
                if (TextUtils.equals(imUserInfo.userid, uid)) {
                  // A non-empty remark wins over the nickname.
                  if (!TextUtils.isEmpty(imUserInfo.remark)) {
                    receiveName.setText(imUserInfo.remark);
                  } else {
                    receiveName.setText(imUserInfo.nickname);
                  }

                  // The fallback avatar resource is picked from uid and gender, so a given user
                  // gets a stable default when their avatar URL is empty.
                  int defaultAvatarResId = IMRandomAvatarHelper.loadRandomAvatarByUserId(
                      getContext(), uid, imUserInfo.gender);

                  setHeadAndBackground(callCommand, imUserInfo.avatar,
                      headView, backgroundView, defaultAvatarResId,
                      isBlackWhite);
                }
              }
            });
          }
        }
    );
  }
  /**
   * 是否是你自己发的
   *
   * @param callCommand
   * @return
   */
  private boolean judgeSenderIsMe(WRTCCallCommand callCommand) {
    return IMClientManager.getInstance().getWubaClient()
        .isSelf(callCommand.senderId, callCommand.senderSource);
  }


  /**
   * Same peer selection and lookup as configNicknameAndHead, but it only updates the name text:
   * the cached name first, then the remark or nickname from the lookup.
   */
  public void configNickName(final TextView textView,
      final WRTCCallCommand callCommand) {
    if (null == textView || null == callCommand) {
      return;
    }
    boolean isSendYourself = judgeSenderIsMe(callCommand);
    final String uid = isSendYourself ? callCommand.toId : callCommand.senderId;
    int source =
        isSendYourself ? callCommand.toSource : callCommand.senderSource;
    String name =
        isSendYourself ? callCommand.toName : callCommand.getSenderName();

    if (!TextUtils.isEmpty(name)) {
      textView.setText(name);
    }

    IMClient.getIMUserHandle().getUserInfo(uid, source,
        new ICallback<IMUserInfo>() {
          @Override
          public void callback(final IMUserInfo imUserInfo) {
            if (imUserInfo == null) {
              return;
            }
            if (getActivity() == null || getActivity().isFinishing()) {
              return;
            }
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (TextUtils.equals(imUserInfo.userid, uid)) {
                  if (!TextUtils.isEmpty(imUserInfo.remark)) {
                    textView.setText(imUserInfo.remark);
                  } else {
                    textView.setText(imUserInfo.nickname);
                  }
                }

              }
            });
          }
        }
    );
  }

  /**
   * Same peer selection as configNicknameAndHead, but it updates only the avatar view and never
   * touches a background.
   */
  public void configDefaultAvatar(final WubaDraweeView drawee,
      final WRTCCallCommand callCommand) {
    if (null == drawee || null == callCommand) {
      return;
    }
    boolean isSendYourself = judgeSenderIsMe(callCommand);
    final String uid = isSendYourself ? callCommand.toId : callCommand.senderId;
    String avatar =
        isSendYourself ? callCommand.toAvatar : callCommand.getSenderAvatar();
    int source =
        isSendYourself ? callCommand.toSource : callCommand.senderSource;

    if (!TextUtils.isEmpty(avatar)) {
      configAvatar(drawee, avatar, -1);
    }

    IMClient.getIMUserHandle().getUserInfo(uid, source,
        new ICallback<IMUserInfo>() {
          @Override
          public void callback(final IMUserInfo imUserInfo) {
            if (imUserInfo == null) {
              return;
            }
            if (getActivity() == null || getActivity().isFinishing()) {
              return;
            }
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (TextUtils.equals(imUserInfo.userid, uid)) {
                  int defaultAvatarResId = IMRandomAvatarHelper.loadRandomAvatarByUserId(
                      getContext(), uid, imUserInfo.gender);
                  configAvatar(drawee, imUserInfo.avatar, defaultAvatarResId);
                }

              }
            });
          }
        }
    );
  }

  /**
   * defaultAvatarResId of -1 means no placeholder. With a default and a URL, the URL loads over
   * the default. With a default and an empty URL, the default resource is shown. With no default
   * and no URL, the drawee is left as it was.
   */
  protected void configAvatar(WubaDraweeView drawee, String imageStr,
      int defaultAvatarResId) {
    if (drawee == null) {
      return;
    }
    if (defaultAvatarResId != -1) {
      // When the fragment is detached (getContext() null), the URL is skipped and only the default
      // resource is shown.
      if (!TextUtils.isEmpty(imageStr) && getContext() != null) {
        drawee.setImageWithDefaultId(UriUtil.parseUri(imageStr),
            defaultAvatarResId, 1);
      } else {
        drawee.setResizeOptionsTypeImageURI(
            UriUtil.parseUriFromResId(defaultAvatarResId), 1);
      }
    } else if (!TextUtils.isEmpty(imageStr)) {
      drawee.setImageURI(UriUtil.parseUri(imageStr));
    }
  }

  /**
   * Loads a resource image into the drawee as is, with no blur and without reusing the previous
   * controller.
   */
  public void configBackground(WubaDraweeView drawee,
      int backgroundAvatar) {
    if (drawee == null) {
      return;
    }
    ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(
        backgroundAvatar).build();
    DraweeController imageController = drawee.getControllerBuilder()
        .setImageRequest(request)
        .build();

    drawee.setController(imageController);
  }

  /**
   * The URL is used when it is non-empty, or when no default is given (-1). Otherwise the default
   * resource is used, so an empty URL with a default still produces a blurred image.
   */
  protected void configBlurBackground(WubaDraweeView drawee,
      String backgroundAvatar, int defaultAvatarResId) {
    if (drawee == null) {
      return;
    }

    ImageRequestBuilder builder = null;

    if (!TextUtils.isEmpty(backgroundAvatar) || defaultAvatarResId == -1) {
      builder = ImageRequestBuilder.newBuilderWithSource(
          UriUtil.parseUri(backgroundAvatar));
    } else {
      builder = ImageRequestBuilder.newBuilderWithResourceId(defaultAvatarResId);
    }

    // A detached fragment (no context) leaves the background unchanged.
    if (null != builder && getContext() != null) {
      // Fresco's IterativeBoxBlurPostProcessor blurs the decoded bitmap before display, with 20
      // passed as its blur radius.
      ImageRequest request = builder.setPostprocessor(
          new IterativeBoxBlurPostProcessor(20)
      ).build();

      // Passing the old controller lets Fresco reuse it rather than build a new one from scratch.
      DraweeController imageController = drawee.getControllerBuilder()
          .setImageRequest(request)
          .setOldController(drawee.getController())
          .build();

      drawee.setController(imageController);
    }
  }

  /**
   * The head view is always updated. The blurred background is only drawn when isBlackWhite is
   * true or the user did not start the call. For example, a caller with isBlackWhite false keeps
   * whatever background it already has.
   */
  protected void setHeadAndBackground(WRTCCallCommand callCommand, String url,
      WubaDraweeView headView, WubaDraweeView backgroundView, int resId,
      boolean isBlackWhite) {
    configAvatar(headView, url, resId);
    if (isBlackWhite || !callCommand.isInitiator) {
      configBlurBackground(backgroundView, url, resId);
    }
  }

  /**
   * 更新计时间的ui
   */
  public void chatTimeCounting(String timeCounting){}
  /**
   * 申请audio类权限
   */
  protected void checkAudioPermission() {
    // Needs a host activity for the permission UI; when detached, nothing happens and no hook is
    // called.
    if (getActivity() == null) {
      return;
    }

    // Shows a rationale view before the system prompt and a default denied view afterwards.
    // checkPermission at the end starts the flow.
    DynamicPermissionManager.Companion.from(getActivity())
        .request(Permission.MICAROPHONE.INSTANCE)
        .showPermissionMessageRationaleView("权限申请",
            PermissionUtils.convertPermissionStrings2Tips(Permission.MICAROPHONE.INSTANCE.getPermissions()))
        .showDefaultDeniedView("提示", Constant.Permission.AudioChatDenyTip)
        .granted(new Function1<Boolean, Unit>() {
          @Override
          public Unit invoke(Boolean aBoolean) {
            LOGGER.d("PermissionsManager", "Permission granted");
            onAudioPermissionGrant();
            return null;
          }
        }).denied(new Function1<List<String>, Unit>() {
          @Override
          public Unit invoke(List<String> s) {
            onAudioPermissionDenied();
            return null;
          }
        }).cancel(new Function0<Unit>() {
          @Override
          public Unit invoke() {
            // Cancelling the request counts as a denial, so subclasses only handle grant or deny.
            onAudioPermissionDenied();
            return null;
          }
        }).checkPermission();
  }

  /**
   * 申请camera类权限
   */
  protected void checkVideoPermission() {
    // Mirrors checkAudioPermission for the camera and recording permission group, reporting
    // through the video hooks.
    if (getActivity() == null) {
      return;
    }

    DynamicPermissionManager.Companion.from(getActivity())
        .request(Permission.RECORDVIDEO.INSTANCE)
        .showPermissionMessageRationaleView("权限申请",
            PermissionUtils.convertPermissionStrings2Tips(Permission.RECORDVIDEO.INSTANCE.getPermissions()))
        .showDefaultDeniedView("提示", Constant.Permission.VideoChatDenyTip)
        .granted(new Function1<Boolean, Unit>() {
          @Override
          public Unit invoke(Boolean aBoolean) {
            LOGGER.d("PermissionsManager", "Permission granted");
            onVideoPermissionGrant();
            return null;
          }
        }).denied(new Function1<List<String>, Unit>() {
          @Override
          public Unit invoke(List<String> s) {
            onVideoPermissionDenied();
            return null;
          }
        }).cancel(new Function0<Unit>() {
          @Override
          public Unit invoke() {
            onVideoPermissionDenied();
            return null;
          }
        }).checkPermission();
  }

  /**
   * Empty hooks that subclasses override to react to the permission results above.
   */
  protected void onAudioPermissionGrant() {

  }

  protected void onVideoPermissionGrant() {

  }

  protected void onAudioPermissionDenied() {

  }

  protected void onVideoPermissionDenied() {

  }
  /**
   * Below API 23, the first matching ROM in this order decides: MIUI, Meizu, Huawei, 360, Oppo,
   * Vivo. Any other ROM, and every device on API 23 or later, falls through to
   * commonROMPermissionCheck.
   */
  protected boolean hasFloatWindowPermission() {
    if (Build.VERSION.SDK_INT < 23) {
      if (RomUtils.checkIsMiuiRom()) {
        return miuiPermissionCheck(getContext());
      } else if (RomUtils.checkIsMeizuRom()) {
        return meizuPermissionCheck(getContext());
      } else if (RomUtils.checkIsHuaweiRom()) {
        return huaweiPermissionCheck(getContext());
      } else if (RomUtils.checkIs360Rom()) {
        return qikuPermissionCheck(getContext());
      } else if (RomUtils.checkIsOppoRom()) {
        return oppoROMPermissionCheck(getContext());
      } else if (RomUtils.checkIsVivoRom()) {
        return vivoROMPermissionCheck(getContext());
      }
    }

    return commonROMPermissionCheck(getContext());
  }
  private boolean vivoROMPermissionCheck(Context context) {
    return VivoUtils.checkFloatWindowPermission(context);
  }
  private boolean miuiPermissionCheck(Context context) {
    return MiuiUtils.checkFloatWindowPermission(context);
  }

  private boolean meizuPermissionCheck(Context context) {
    return MeizuUtils.checkFloatWindowPermission(context);
  }

  private boolean huaweiPermissionCheck(Context context) {
    return HuaweiUtils.checkFloatWindowPermission(context);
  }

  private boolean qikuPermissionCheck(Context context) {
    return QikuUtils.checkFloatWindowPermission(context);
  }
  private boolean oppoROMPermissionCheck(Context context) {
    return OppoUtils.checkFloatWindowPermission(context);
  }

  /**
   * A null context (detached fragment) returns false. Meizu is always checked with its own helper
   * whatever the API level.
   */
  private boolean commonROMPermissionCheck(Context context) {
    if (context == null)
      return false;
    if (RomUtils.checkIsMeizuRom()) {
      return meizuPermissionCheck(context);
    } else {
      // Starts as true, so on a non-Meizu ROM below API 23 the result is true. From API 23 on, it
      // is Settings.canDrawOverlays.
      Boolean result = true;
      if (Build.VERSION.SDK_INT >= 23) {
        result = Settings.canDrawOverlays(context);
      } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 23) {
        try {
          Class clazz = Settings.class;
          Method canDrawOverlays = clazz.getDeclaredMethod(
              "canDrawOverlays", Context.class);
          result = (Boolean) canDrawOverlays.invoke(null, context);
        } catch (Exception e) {
          IMLogs.logE(TAG, e);
        }
      }
      return result;
    }
  }
  /**
   * Below API 23, a ROM not in the list gets no prompt at all. From API 23 on, the common path is
   * used.
   */
  protected void requestPermissionForFloatWindow() {
    if (Build.VERSION.SDK_INT < 23) {
      if (RomUtils.checkIsMiuiRom()) {
        miuiROMPermissionApply(getContext());
      } else if (RomUtils.checkIsMeizuRom()) {
        meizuROMPermissionApply(getContext());
      } else if (RomUtils.checkIsHuaweiRom()) {
        huaweiROMPermissionApply(getContext());
      } else if (RomUtils.checkIs360Rom()) {
        ROM360PermissionApply(getContext());
      } else if (RomUtils.checkIsOppoRom()) {
        oppoROMPermissionApply(getContext());
      } else if (RomUtils.checkIsVivoRom()) {
        vivoROMPermissionApply(getContext());
      }
    } else {
      commonROMPermissionApply(getContext());
    }
  }

  /**
   * 权限弹窗的确认结果回调
   */
  private interface OnConfirmResult {
    /**
     * Receives true when the user taps the positive button and false for the negative one.
     */
    void confirmResult(boolean confirm);
  }

  /**
   * Each ROM-specific apply method asks through showConfirmDialog first and opens that ROM's
   * permission screen only on confirmation; a refusal is only logged.
   */
  private void ROM360PermissionApply(final Context context) {
    showConfirmDialog(context, new OnConfirmResult() {
      @Override
      public void confirmResult(boolean confirm) {
        if (confirm) {
          QikuUtils.applyPermission(context);
        } else {
          LOGGER.d("im_new_wuba",
              TAG + ",ROM:360, user manually refuse OVERLAY_PERMISSION");
        }
      }
    });
  }

  private void huaweiROMPermissionApply(final Context context) {
    showConfirmDialog(context, new OnConfirmResult() {
      @Override
      public void confirmResult(boolean confirm) {
        if (confirm) {
          HuaweiUtils.applyPermission(context);
        } else {
          LOGGER.d("im_new_wuba",
              TAG + ",ROM:huawei, user manually refuse OVERLAY_PERMISSION");
        }
      }
    });
  }

  private void meizuROMPermissionApply(final Context context) {
    showConfirmDialog(context, new OnConfirmResult() {
      @Override
      public void confirmResult(boolean confirm) {
        if (confirm) {
          MeizuUtils.applyPermission(context);
        } else {
          LOGGER.d("im_new_wuba",
              TAG + ",ROM:meizu, user manually refuse OVERLAY_PERMISSION");
        }
      }
    });
  }

  private void miuiROMPermissionApply(final Context context) {
    showConfirmDialog(context, new OnConfirmResult() {
      @Override
      public void confirmResult(boolean confirm) {
        if (confirm) {
          MiuiUtils.applyMiuiPermission(context);
        } else {
          LOGGER.d("im_new_wuba",
              TAG + ",ROM:miui, user manually refuse OVERLAY_PERMISSION");
        }
      }
    });
  }

  private void vivoROMPermissionApply(final Context context) {
    showConfirmDialog(context, new OnConfirmResult() {
      @Override
      public void confirmResult(boolean confirm) {
        if (confirm) {
          VivoUtils.applyVivoPermission(context);
        } else {
          LOGGER.d("im_new_wuba",
              TAG + ",ROM:miui, user manually refuse OVERLAY_PERMISSION");
        }
      }
    });
  }
  private void oppoROMPermissionApply(final Context context) {
    showConfirmDialog(context, new OnConfirmResult() {
      @Override
      public void confirmResult(boolean confirm) {
        if (confirm) {
          OppoUtils.applyOppoPermission(context);
        } else {
          LOGGER.d("im_new_wuba",
              TAG + ",ROM:miui, user manually refuse OVERLAY_PERMISSION");
        }
      }
    });
  }

  private void commonROMPermissionApply(final Context context) {
    // Meizu is routed to its own screen at any API level. Other ROMs get a prompt only from API 23
    // on.
    if (RomUtils.checkIsMeizuRom()) {
      meizuROMPermissionApply(context);
    } else {
      if (Build.VERSION.SDK_INT >= 23) {
        showConfirmDialog(context, new OnConfirmResult() {
          @Override
          public void confirmResult(boolean confirm) {
            if (confirm) {
              try {
                // Reflection failures, or a settings screen that cannot be started, are caught and
                // logged, so a confirmed tap may open nothing.
                commonROMPermissionApplyInternal(context);
              } catch (Exception e) {
                IMLogs.logE(TAG, e);
              }
            } else {
              LOGGER.d("im_new_wuba",
                  TAG + ",user manually refuse OVERLAY_PERMISSION");
            }
          }
        });
      }
    }
  }

  /**
   * Uses the default message telling the user that floating-window permission is missing.
   */
  private void showConfirmDialog(Context context, OnConfirmResult result) {
    showConfirmDialog(context, "您的手机没有授予悬浮窗权限，请开启后再试", result);
  }

  private void showConfirmDialog(Context context, String message, final OnConfirmResult result) {
    // Only one prompt at a time: while one is showing, a new request is dropped and its callback
    // never runs.
    if (mWubaIMDialog != null && mWubaIMDialog.isShowing()) {//避免重复弹出
      return;
    }
    if (getActivity() == null) {
      return;
    }
    WubaIMDialog.Builder builder = new WubaIMDialog.Builder(getActivity());
    builder.setTitle("权限申请").setMessage(message).setPositiveButton("现在开启",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            result.confirmResult(true);
            dialog.dismiss();
          }
        }).setNegativeButton("暂不开启", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        result.confirmResult(false);
        dialog.dismiss();
      }
    });
    mWubaIMDialog = builder.create();
    // Touching outside closes the dialog without either button, so the callback is not called at
    // all in that case.
    mWubaIMDialog.setCanceledOnTouchOutside(true);
    mWubaIMDialog.show();
  }

  /**
   * Opens the system screen for managing overlay permission for this app. The action name is read
   * from Settings by reflection, so a missing field throws NoSuchFieldException to the caller.
   */
  public static void commonROMPermissionApplyInternal(Context context)
      throws NoSuchFieldException, IllegalAccessException {
    Class clazz = Settings.class;
    Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
    Intent intent = new Intent(field.get(null).toString());
    // NEW_TASK is required because the context passed in need not be an Activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The package: URI narrows the settings screen to this app's entry.
    intent.setData(Uri.parse("package:" + context.getPackageName()));
    context.startActivity(intent);
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both branches report the current state to onPermissionForFloatWindow. Code 4096 is answered
    // by the MIUI/Meizu op check instead of the general check.
    if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
      onPermissionForFloatWindow(hasFloatWindowPermission());
    } else if (requestCode == 4096) {
      onPermissionForFloatWindow(
          PermissionsCheck.isMiuiOrMeiziFloatWindowOpAllowed());
    }
  }
  protected void onPermissionForFloatWindow(boolean hasPermission) {
  }
  /**
   * If opening pages from the background is already allowed, it switches to the floating UI at
   * once. Otherwise it asks first, and on confirmation opens this app's details settings and then
   * switches.
   */
  protected void switchToFloatWindow() {
    if (PermissionsCheck.checkBackgroundOpenPage()) {
      WRTCManager.getInstance().switchUI();
      return;
    }
    showConfirmDialog(this.getContext(),
        "开启小窗后，需要您同步打开\"允许后台弹出界面\"开关，否则APP在后台状态下，点击小窗无法调起APP", new OnConfirmResult() {
          @Override
          public void confirmResult(boolean confirm) {
            if (confirm) {
              Intent intent =
                  new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              intent.setData(Uri.parse(
                  "package:" + AppEnv.mAppContext.getPackageName()));
              try {
                requireActivity().startActivity(intent);
                // Runs only after startActivity succeeds; on an exception the UI does not switch.
                // Declining the prompt also leaves the UI unchanged.
                WRTCManager.getInstance().switchUI();
              } catch (Exception e) {
                IMLogs.logE(
                    "开启小窗权限异常", e);
              }
            }
          }
        });
  }
  public void onPageStop() {

  }
  /**
   * 更新连接状态的文案.
   */
  public abstract void setConnectionStatus(String text);

  /**
   * 音视频访问模式的变化.
   *
   * @param mode
   */
  public abstract void updateAudioMode(int mode);

  @Override
  public void onStart() {
    super.onStart();
    // Registers before onStart(4), and onStop undoes the two in reverse order, so registration
    // covers exactly the visible period.
    IMLifeCycleManager.registerMessageToPush(this);
    IMLifeCycleManager.onStart(4);
  }

  @Override
  public void onStop() {
    IMLifeCycleManager.onStop(4);
    IMLifeCycleManager.ungisterMessageToPush(this);
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Dismisses a still-open permission prompt so it does not outlive the fragment.
    if (mWubaIMDialog != null && mWubaIMDialog.isShowing()) {
      mWubaIMDialog.dismiss();
    }
    super.onDestroy();
  }

  /**
   * While registered between onStart and onStop, this fragment answers false for every message it
   * is asked about.
   */
  @Override
  public boolean isNeedToPush(Message msg) {
    return false;
  }
}
