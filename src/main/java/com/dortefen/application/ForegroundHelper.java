/*
 * Tracks whether the app is in the foreground by counting started minus stopped activities. It
 * notifies registered listeners when that count rises from zero to one or falls to zero. A
 * foreground event also reports whether it is the app start, which holds only for the first start
 * of HomeActivity while it is the task root. A PrivacyActivity stop whose start was not seen does
 * not lower the count.
 */
package com.dortefen.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dortefen.commons.log.CommonSDKLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundHelper implements Application.ActivityLifecycleCallbacks {

	private static final String TAG = "ForegroundHelper";
	/**
	 * Started minus stopped activities, clamped at zero; zero means background, including before
	 * any activity starts.
	 */
	private int finalCount;
	/**
	 * Set once PrivacyActivity has been started and never cleared.
	 */
	private boolean isPrivacyRunning = false;
	private boolean homeActivityRunning = false;
	/**
	 * Copy-on-write, so listeners can be added or removed while a notification loop runs; each
	 * loop sees a snapshot.
	 */
	private CopyOnWriteArrayList<AppStatusListener> mListeners;
	private static final String HOME_ACTIVITY = "HomeActivity";
	private static final String PRIVACY_ACTIVITY = "PrivacyActivity";

	public interface AppStatusListener {
		void onForeground(boolean isAppStart, Activity launcherActivity);
		void onBackground();
	}

	private static final class Singleton {
		private static final ForegroundHelper mInstance = new ForegroundHelper();
	}

	private ForegroundHelper() {
		mListeners = new CopyOnWriteArrayList<>();
	}

	public static ForegroundHelper getInstance() {
		return Singleton.mInstance;
	}

	public void addAppStatusListener(AppStatusListener listener) {
		mListeners.add(listener);
	}

	public void removeAppStatusListener(AppStatusListener listener) {
		mListeners.remove(listener);
	}

	public boolean isBackground() {
		return finalCount == 0;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (PRIVACY_ACTIVITY.equals(activity.getClass().getSimpleName())) {
			isPrivacyRunning = true;
		}
		finalCount++;
		CommonSDKLog.d(TAG, "Page:" + activity.getClass().getName() + " start,current page count:" + finalCount);
		if (finalCount == 1) {
			boolean isOnAppStartOrResume = checkAppStart(activity);
			CommonSDKLog.d(TAG, isOnAppStartOrResume?"app启动了" : "从后台回到了前台");
			notifyForeground(isOnAppStartOrResume, activity);
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	// 首次启动 HomeActivity 且其为任务根时视为 app 启动
	private boolean checkAppStart(Activity activity) {
		// The assignment inside the condition marks HomeActivity as seen once its name matches,
		// before isTaskRoot is checked, so only its first start can return true; a later return
		// from background gives false.
		return !homeActivityRunning && activity.getClass().getSimpleName().equals(HOME_ACTIVITY)
				&& (homeActivityRunning = true)
				&& activity.isTaskRoot();
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// A PrivacyActivity stop before any PrivacyActivity start adds one first, so the net
		// change to the count is zero.
		if (!isPrivacyRunning && PRIVACY_ACTIVITY.equals(activity.getClass().getSimpleName())) {
			finalCount++;
		}
		finalCount--;
		CommonSDKLog.d(TAG, "Page:" + activity.getClass().getName() + " stop,current page count:" + finalCount);
		// Every stop that leaves the count at or below zero resets it and notifies background
		// again.
		if (finalCount <= 0) {
			finalCount = 0;
			CommonSDKLog.d(TAG, "从前台到了后台");
			notifyBackground();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	private void notifyForeground(boolean isAppStart, Activity activity) {
		if (mListeners != null) {
			for (AppStatusListener listener : mListeners) {
				if (listener != null) {
					listener.onForeground(isAppStart, activity);
				}
			}
		}
	}

	private void notifyBackground() {
		if (mListeners != null) {
			for (AppStatusListener listener : mListeners) {
				if (listener != null) {
					listener.onBackground();
				}
			}
		}
	}
}
