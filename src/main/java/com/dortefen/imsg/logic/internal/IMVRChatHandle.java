/*
 * Bridges the video-call SDK (WVRManager) to the chat clients through a process-wide singleton.
 * `initWVR` registers a WVRListener whose callbacks start calls, report call state and record
 * finished calls. Each callback first offers the command to an optional IVRChatListener, and a
 * true return skips the default path. The default path runs through `findClient`, which picks the
 * logged-in client matching the command's own user and source. `initialize` separately installs a
 * Fresco-based image loader for the SDK.
 */
package com.dortefen.imsg.logic.internal;

import android.graphics.Bitmap;
import android.net.Uri;

import com.common.gmacs.core.CommandManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMCallMsg;
import com.common.gmacs.parse.message.Message;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.wvrchat.WVRManager;
import com.dortefen.wvrchat.api.ImageLoaderProvider;
import com.dortefen.wvrchat.api.WVRCallback;
import com.dortefen.wvrchat.api.WVRListener;
import com.dortefen.wvrchat.command.WVRCallCommand;
import com.dortefen.wvrchat.kit.WVRChatActivity;

public class IMVRChatHandle {

    /**
     * Holder idiom: the instance is built when `getInstance()` first touches this class, relying
     * on JVM class initialisation for one-time creation.
     */
    private static class SingletonHandler {
        private static final IMVRChatHandle INSTANCE = new IMVRChatHandle();
    }

    public static IMVRChatHandle getInstance() {
        return SingletonHandler.INSTANCE;
    }

    /**
     * Each method returns true when it has fully handled the command, which stops the default
     * chat-client behaviour for that step.
     */
    public interface IVRChatListener {

        /**
         * 处理呼叫业务
         *
         * @param callCommand
         * @param callBack
         * @return
         */
        boolean sendCallCommand(WVRCallCommand callCommand, WVRCallback callBack);

        /**
         * 上报更新呼叫结果
         *
         * @param callCommand
         * @return
         */
        boolean updateCallState(WVRCallCommand callCommand);

        /**
         * 插入通话记录消息
         *
         * @param callCommand
         * @return
         */
        boolean insertLocalMessage(WVRCallCommand callCommand);
    }

    /**
     * Only one listener is held; registering replaces the previous one and unregistering restores
     * the default paths.
     */
    private IVRChatListener mVRChatListener;

    private IMVRChatHandle() {
    }

    public IMVRChatHandle registerVRChatListener(IVRChatListener callListener) {
        mVRChatListener = callListener;
        return this;
    }

    public IMVRChatHandle unregisterVRListener() {
        mVRChatListener = null;
        return this;
    }

    /**
     * Reads app id, client type and server environment from the initializer and client, then
     * registers the activity class before calling `init` with the listener.
     */
    public IMVRChatHandle initWVR(String autoId, Class<? extends WVRChatActivity> wvrChatActivityClass) {
        String appId = IMInitializer.getInstance().getAppId();
        String appType = IMInitializer.getInstance().getClientType();
        int server = WChatClient.getServerEnvi();
        WVRManager.getInstance().initVRChatPage(wvrChatActivityClass);
        WVRManager.getInstance().init(AppEnv.mAppContext, appId,
                appType, autoId, server, new WVRListener() {
                    @Override
                    public void sendCallCommand(final WVRCallCommand command, final WVRCallback callBack) {
                        // A null command returns early without invoking `callBack`.
                        if (command == null) {
                            return;
                        }
                        if (mVRChatListener != null) {
                            if (mVRChatListener.sendCallCommand(command, callBack)) {
                                return;
                            }
                        }
                        // The call goes out through the resolved client's command manager; the
                        // returned callId is dropped and only the code and message reach
                        // `callBack`.
                        findClient(command).getCommandManager().startCall(command.getToInfo().getUserId(),
                                command.getToInfo().getSource(), command.getRoomId(), command.getCallType(), command.getWVRExtendInfo(), new CommandManager.OnStartCallCb() {
                                    @Override
                                    public void onStartCall(int errorCode, String errorMessage, String callId) {
                                        if (callBack != null) {
                                            callBack.done(errorCode, errorMessage);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void updateCallState(WVRCallCommand command) {
                        if (command == null) {
                            return;
                        }

                        if (mVRChatListener != null) {
                            if (mVRChatListener.updateCallState(command)) {
                                return;
                            }
                        }
                        // Forwards sender and receiver ids and sources, room, duration, end
                        // description, final status, call type and extension info in one update.
                        findClient(command).getCommandManager().updateCallState(command.getSenderInfo().getUserId(),
                                command.getSenderInfo().getSource(), command.getToInfo().getUserId(),
                                command.getToInfo().getSource(), command.getRoomId(),
                                command.getVRDuration(), command.getWRTCEndDes(),
                                command.getWRTCFinalStatus(), command.getCallType(), command.getWVRExtendInfo());
                    }

                    @Override
                    public void onVRChatFinishedWithState(final WVRCallCommand command) {
                        // The delegate is consulted before any message is built, so a true return
                        // skips both the order check below and the local insert.
                        if (mVRChatListener != null) {
                            if (mVRChatListener.insertLocalMessage(command)) {
                                return;
                            }
                        }
                        //<editor-fold desc="插入本地消息">
                        Message.MessageUserInfo callerInfo = new Message.MessageUserInfo();
                        callerInfo.mUserId = command.getSenderInfo().getUserId();
                        callerInfo.mUserSource = command.getSenderInfo().getSource();

                        Message.MessageUserInfo calleeInfo = new Message.MessageUserInfo();
                        calleeInfo.mUserId = command.getToInfo().getUserId();
                        calleeInfo.mUserSource = command.getToInfo().getSource();

                        IMCallMsg imCallMsg = new IMCallMsg();
                        imCallMsg.callType = command.getCallTypeIntValue();
                        imCallMsg.durationInSeconds = command.getVRDuration();
                        imCallMsg.finalState = command.getWRTCFinalStatus();
                        imCallMsg.extra = command.getWVRExtendInfo();

                        if (command.isOrder()) {
                            if (command.isInitiator()) {
                                int status=command.getVRStatus();
                                // Parsed as `(status < 6 && status != 2) || status == 9`. For
                                // example, 2 and 7 continue, while 3 and 9 show the toast and
                                // return without inserting.
                                if (status < 6 && status != 2 || status == 9 ) {
                                    ToastUtils.showToast(AppEnv.mAppContext, "发起一呼多带看失败！！！");
                                    return;
                                }
                            }
                        }

                        boolean isInsert = false;
                        boolean isRead = false;
                        // For a callee with final state 0, 4 or 2, both flags stay false. In every
                        // other case, including all calls this side initiated, both become true.
                        if (!command.isInitiator() && (imCallMsg.finalState == 0 || imCallMsg.finalState == 4 || imCallMsg.finalState == 2)) {
                            // 被叫方未接通的通话
                            isInsert = false;
                        } else {
                            isInsert = true;
                            isRead = true;
                        }
                        // The call record goes into a normal talk with an empty tip, sender flag
                        // false, the two flags above and no completion callback.
                        findClient(command).getMessageManager().insertLocalMessage(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), callerInfo, calleeInfo, "", imCallMsg, false, isInsert, isRead, null);
                        //</editor-fold>
                    }
                });

        return this;
    }

    /**
     * Independent of `initWVR`; until this runs, the SDK has no image loader from this class.
     */
    public void initialize() {
        WVRManager.getInstance().setImageLoaderProvider(new ImageLoaderProvider() {
            @Override
            public void loadImage(String url, final ImageListener listener) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
                // The loader itself is passed as the caller context, and results are delivered on
                // the UI thread through the immediate executor.
                DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, this);
                dataSource.subscribe(new BaseBitmapDataSubscriber() {

                    @Override
                    protected void onNewResultImpl(Bitmap bitmap) {
                        if (listener != null) {
                            // A decoded but null bitmap is reported as an error, so the listener
                            // always gets exactly one of response or error.
                            if (bitmap != null) {
                                listener.onResponse(bitmap);
                            } else {
                                listener.onError();
                            }
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                }, UiThreadImmediateExecutorService.getInstance());
            }
        });
    }

    /**
     * Returns the first client that is logged in and matches both the command's own user id and
     * source. If none matches, it falls back to the client at index 0.
     */
    private WChatClient findClient(WVRCallCommand command) {
        String userId = command.getSelfId();
        int source = command.getSelfSource();
        for (WChatClient client : WChatClient.getClients()) {
            if (client.isLoggedIn() && client.getUserId().equals(userId) && client.getSource() == source) {
                return client;
            }
        }
        return WChatClient.at(0);
    }
}
