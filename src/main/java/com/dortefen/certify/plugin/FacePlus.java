/*
 * Connects a face-liveness SDK to the certify plugin interface by switching on the data string.
 * "init" runs the SDK's pre-detection on a new background thread, passing params through as its
 * configuration. "start" launches detection from the caller's thread. Any other value is answered
 * at once with error 90001. Each SDK callback records a trace stage, treats result code 1000 as
 * success and otherwise passes the SDK's code and message on.
 */
package com.dortefen.certify.plugin;

import android.content.Context;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.dortefen.certify.out.ICertifyPlugin;
import com.dortefen.certify.out.TraceTime;
import com.dortefen.xxzl.logger.Logger;

public class FacePlus extends ICertifyPlugin {

	public FacePlus(Context context) {
		super(context);
	}

	@Override
	public void startAction(final String data, final String params, final CallBack callBack) {
		Logger.enable();
		// The literal is not the receiver here, so a null data string throws NullPointerException
		// before any branch runs.
		if(data.equals("init")){
			new Thread(
					new Runnable() {
						@Override
						public void run() {
							MegLiveManager.getInstance().preDetect(getContext(), params, "zh", "https://api.megvii.com", new PreCallback() {
								@Override
								public void onPreStart() {
								}
					
								@Override
								public void onPreFinish(String token, int resultcode, String resultMessage) {
									TraceTime.getInstance().addPage("Stage_2");
									Logger.d("FacePlusApi", "start by result " + Thread.currentThread().getName());
									Logger.d("FacePlusApi", " result = " + resultcode + resultMessage);
									// Only code 1000 counts as success; the pre-detection token is
									// not forwarded to the caller.
									if(resultcode == 1000){
										callBack.onResult(R.ok());
									}else{
										callBack.onResult(R.error(resultcode, resultMessage));
									}
								}
							});
						}
					}).start();
		}else if(data.equals("start")){
			MegLiveManager.getInstance().startDetect(new DetectCallback() {
				@Override
				public void onDetectFinish(String token, int resultcode, String resultMessage, String resultJson) {
					TraceTime.getInstance().addPage("Stage_3");
					Logger.d("FacePlusApi", "finish by result " + Thread.currentThread().getName());
					Logger.d("FacePlusApi", "finish result = " + resultcode + resultMessage);
					if(resultcode == 1000){
						// On success only resultJson reaches the caller; the token is dropped.
						callBack.onResult(R.ok(resultJson));
					}else{
						callBack.onResult(R.error(resultcode, resultMessage));
					}
				}
			});
		}else{
			// Unknown actions fail synchronously on the calling thread with code 90001.
			callBack.onResult(R.error(90001, "不支持的类型"));
		}
	}

	
}
