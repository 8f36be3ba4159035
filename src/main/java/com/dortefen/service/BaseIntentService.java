/*
 * Base for IntentService subclasses that may run out of memory while being created. onCreate
 * catches OutOfMemoryError, logs it, reports a new OutOfMemoryError carrying a memory snapshot
 * through the crash manager, and sets isInitFail. After that, onStart and onDestroy log and return
 * without calling super, so no intent is queued and no teardown runs. Subclasses that call
 * super.onHandleIntent lower their worker thread's priority.
 */
package com.dortefen.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.CommonSDKLog;

public abstract class BaseIntentService extends IntentService {
	
	private static final String TAG = "BaseIntentService";
    boolean isInitFail = false; // set when onCreate fails with OutOfMemoryError
	
    public BaseIntentService(String name) {
        super(name);
    }
	
    public void onCreate() {
    	try{
    		super.onCreate();
    	}catch(java.lang.OutOfMemoryError e){
			CommonSDKLog.e(TAG, "oncreate error", e);
			isInitFail = true;
			CatchUICrashManager.getInstance().sendToBugly(new OutOfMemoryError(errorLog()));
		}
    }
    
    /**
     * The priority is set on the worker thread and stays in place for every later intent it
     * handles.
     */
    @Override
	protected void onHandleIntent(Intent intent) {
        // slightly above background priority
        android.os.Process.setThreadPriority(9);
    }

    /**
     * Builds text such as "BaseIntentService max=…|total=…|free=…|availmem=…" from Runtime figures
     * and ActivityManager memory info. It returns "" if any step throws.
     */
    private String errorLog() {
		String trace = "";
		try {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(outInfo);

			Runtime r = Runtime.getRuntime();
			long max = r.maxMemory();
			long free = r.freeMemory();
			long total = r.totalMemory();

			trace = "BaseIntentService" + " max=" + max + "|total=" + total + "|free=" + free + "|availmem=" + outInfo.availMem;
		} catch (Exception e) {
			CommonSDKLog.e(TAG, "errorLog", e);
		}
		return trace;
	}
	
    @Override
	public void onStart(Intent intent, int startId){
    	// IntentService.onStart posts to a handler that super.onCreate sets up, and that setup may
    	// not have finished, so the call is skipped.
    	if(isInitFail){
    		CommonSDKLog.e(TAG, "oncreate OutOfMemoryError");
    		return;
    	}
    	super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// Skips super.onDestroy for the same reason, since it quits the looper that a failed
		// onCreate may never have started.
		if(isInitFail){
    		CommonSDKLog.e(TAG, "oncreate OutOfMemoryError");
    		return;
    	}
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
