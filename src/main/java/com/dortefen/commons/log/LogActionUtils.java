/*
 * Static access point to whatever ILogAction the router registers under "/commonsdk/logAction".
 * Each call looks up the implementation again, with no caching. Each call returns quietly, or
 * returns null from the getters, when no implementation is found.
 */
package com.dortefen.commons.log;

import com.metax.router.MetaXRouteCore;
import com.metax.tools.MetaXCustomManager;
import com.dortefen.commons.CommonSDKRouters;

import java.io.IOException;

public class LogActionUtils {

	static {
		// Registers the routes when the class is loaded, so they exist before the first navigation
		// lookup.
		CommonSDKRouters.initRouters();
	}

	/**
	 * Returns null when the route gives nothing or something that is not an ILogAction. If a
	 * custom proxy is returned for the route, it replaces the routed instance.
	 */
	public static ILogAction getLogAction() {
		ILogAction logAction = null;
		Object object = MetaXRouteCore.navigation("/commonsdk/logAction");
		if (object instanceof ILogAction) {
			logAction = (ILogAction) object;
			Object proxy = MetaXCustomManager.getProxy("/commonsdk/logAction", logAction);
			if (proxy != null) {
				logAction = (ILogAction) proxy;
			}
		}
		return logAction;
	}

	public static void writeLogToFile(String content) throws IOException {
		ILogAction logAction = getLogAction();
		if (logAction != null) {
			logAction.writeLogToFile(content);
		}
	}

	public static void deleteExpiredLog() {
		ILogAction logAction = getLogAction();
		if (logAction != null) {
			logAction.deleteExpiredLog();
		}
	}

	public static String getFilePath() {
		ILogAction logAction = getLogAction();
		if (logAction != null) {
			return logAction.getFilePath();
		}
		return null;
	}

	public static String getFileDir() {
		ILogAction logAction = getLogAction();
		if (logAction != null) {
			return logAction.getFileDir();
		}
		return null;
	}

	public static String getZipPath() {
		ILogAction logAction = getLogAction();
		if (logAction != null) {
			return logAction.getZipPath();
		}
		return null;
	}
}
