/*
 * Static entry points for action logging, forwarding to the ActionLogWriter singleton.
 */
package com.dortefen.loginsdk.actionlog;

import android.content.Context;

import com.dortefen.loginsdk.external.ILoginAction;
import com.dortefen.loginsdk.log.LOGGER;

public class LoginActionLog {
	private static String TAG = LoginActionLog.class.getSimpleName();
	
	public static void setLoginActionLog(ILoginAction loginAction){
		ActionLogWriter.getInstance().setLoginAction(loginAction);
	}
	/**
	 * The Context is not used; this overload only forwards.
	 */
	public static void writeClientLog(Context context, String action, String type, String... params) {
		writeClientLog(action,type, params);
	}
	
	public static void writeClientLog( String action,String type, String... params) {
		try {
			// The first argument reaches the writer as its page type and the second as its action
			// type; exceptions are logged at debug level and swallowed.
			ActionLogWriter.getInstance().writeActionLog(action, type, params);
		} catch (Exception e) {
			LOGGER.d(TAG, "writeClientLog:", e);
		}
	}

}
