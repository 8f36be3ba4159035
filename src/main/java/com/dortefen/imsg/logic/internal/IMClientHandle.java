/*
 * Sets up the IM SDK clients and related app hooks once an app context is available. initialize
 * stores the context for the RTC layer and creates one WChatClient per IMConfig through initIM. It
 * then installs the emoji and message parsers and registers a lifecycle listener that logs in when
 * a screen is entered while logged out. Last, it pushes device identifiers to every client, which
 * must come after initIM because initDeviceId iterates WChatClient.getClients. setServerEnv can
 * switch environments later, using the same IM-to-SDK environment mapping as initIM.
 */
package com.dortefen.imsg.logic.internal;

import android.content.Context;
import android.text.TextUtils;

import com.common.gmacs.core.SDKOptions;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.ChannelMsgParser;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.AppVersionUtil;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.imsg.chat.emoji.FaceConversionUtil;
import com.dortefen.imsg.chat.view.emoji.EmojiManager;
import com.dortefen.imsg.core.IMEnv;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.im.IMConfig;
import com.dortefen.imsg.lifecycle.IActivityIMLifeCycle;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;
import com.dortefen.imsg.msgprotocol.WubaIMMessageExtraParser;
import com.dortefen.imsg.msgprotocol.WubaIMMessageParser;
import com.dortefen.imsg.msgprotocol.WubaIMMessageReferParser;
import com.dortefen.sdk.privacy.PrivacyAccessApi;
import com.dortefen.wchat.logic.talk.vm.TalkVM;
import com.dortefen.wsrtc.api.WRTCContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description IMClientHandle接口
 */
public class IMClientHandle {

	/** IMLifeCycleManager holds its listeners weakly: this keeps the user binding alive. */
	private static IActivityIMLifeCycle sUserBinding;

	public static void initialize(Context context){
	    if (context == null) {
	        LOGGER.d("im_client", "IMClientHandleImpl initialize context is null");
	        return;
	    }

        try {
        	AppVersionUtil.getVersionName(context.getApplicationContext());
        } catch (Exception e) {
        	LOGGER.e("im_client", "initialize", e);
        }

	    // context
	    WRTCContext.getInstance().setContext(context);

	    initIM(context);

	    EmojiManager.getInstance().setEmojiPaser(FaceConversionUtil.getInstace());

	    //消息相关
        ChannelMsgParser.getInstance().init(new WubaIMMessageParser(),new WubaIMMessageExtraParser(), new WubaIMMessageReferParser());

		//用户绑定
		IMLifeCycleManager.registerActivityIMLifeCycle(sUserBinding = new IActivityIMLifeCycle() {
			@Override
			public void onEnter(int type) {
				// Logs in only while no user is logged in; type 1 is skipped, and any other type
				// triggers a login with the application context.
				if(!IMClientManager.getInstance().isLoggedIn()) {
					if (type == 1) {
						return;
					}
					IMClient.getIMUserHandle().login(context.getApplicationContext(), false);
				}
			}

			@Override
			public void onExit(int type) {
			}
		});

        // The device fingerprint and smart id come from shared preferences; null or empty values
        // become empty strings in initDeviceId.
        initDeviceId(PublicPreferencesUtils.getDeviceFingerprintCid(),PublicPreferencesUtils.getXXZLSId());
	}

	public static void initDeviceId(String deviceId, String smartId){
		try {
			LOGGER.d("im_client", "init set imSdk device id：" + deviceId + " ，" + smartId);
			// All ids go into one JSON object, and its string form is set as the smart id on every
			// client; with an empty smart id, xxzl_sid is sent as "".
			JSONObject data = new JSONObject();
			data.put("xxzl_cid", TextUtils.isEmpty(deviceId)?"":deviceId);
			data.put("xxzl_sid", TextUtils.isEmpty(smartId)?"":smartId);
			// xxzlxxid is added only when WubaSettingCommon.IS_TOWN_CLIENT is false.
			if(!WubaSettingCommon.IS_TOWN_CLIENT){
				data.put("xxzlxxid",PrivacyAccessApi.getXxid());
			}
			List<WChatClient> clients = WChatClient.getClients();
			for (WChatClient client : clients) {
				client.getClientManager().setSmartId(data.toString());
			}
			LOGGER.d("im_client", "set imSdk device id success!");
		} catch (Exception e) {
			LOGGER.d("im_client", "Set smartId fail!");
		}
	}

	public static void setServerEnv(int serverEnv) {
		// Values other than 0, 1 or 2 are only logged, leaving IMEnv.IM_ENVIRONMENT and the SDK
		// environment unchanged.
		if (serverEnv == 0 || serverEnv == 1 || serverEnv == 2) {
			IMEnv.IM_ENVIRONMENT = serverEnv;
			// IM环境值映射为SDK环境值
			int evni = 0;
			// IM value 1 maps to SDK value 4, while 2 stays 2 and 0 stays 0; initIM uses the same
			// mapping.
			switch (serverEnv) {
				case 0:
					evni = 0;
					break;
				case 1:
					evni = 4;
					break;
				case 2:
					evni = 2;
					break;
			}
			WChatClient.setServerEnvi(evni);
		} else {
			LOGGER.e("IMClientHandle", "setServerEnv(int serverEnv) 'serverEnv' be 'IMEnv.OnLineEnv|IMEnv.OnDevEnv|IMEnv.OnQaEnv' ");
		}
	}

    private static void initIM(Context context) {
        // One SDKOptions is built per config, in config order, so client i later corresponds to
        // list.get(i).
        List<SDKOptions> optionsList = new ArrayList<SDKOptions>();
		List<IMConfig> list = IMInitializer.getInstance().getConfigList();
		for (IMConfig config : list) {
			SDKOptions options = new SDKOptions(config.getAppId());
			options.setClientType(config.getClientType());
            options.setConsoleLogEnable(WubaSettingCommon.COMMON_TEST_SWITCH);
			options.setTalkLimit(1000);
			optionsList.add(options);
		}
		WChatClient.initClients(context, optionsList);
		// IM环境值映射为SDK环境值
		int evni = 0;
		// Unlike setServerEnv, this switch maps any value other than 1 or 2 to SDK environment 0.
		switch (IMEnv.IM_ENVIRONMENT) {
			case 1:
				evni = 4;
				break;
			case 2:
				evni = 2;
				break;
			default:
				evni = 0;
				break;
		}
		WChatClient.setServerEnvi(evni);

		// Extend abilities are set by index, which relies on initClients keeping the order of
		// optionsList.
		for (int i = 0; i < list.size(); i++) {
			WChatClient.at(i).getClientManager().setExtendAbility(list.get(i).getAbility());
		}

		// Only client 0 gets the talk extend strategy, and only for the list talk type.
		TalkVM.getTalkVM(WChatClient.at(0), IMTalkHandle.MSG_TALK_TYPE_LIST).setTalkExtendStrategy(IMTalkHandle.sTalkExtendStrategy);
	}

}
