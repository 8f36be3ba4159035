/*
 * Singleton that turns action-log calls into Handler messages for a shared log thread. The holder
 * class creates the instance on the first getInstance, and the constructor binds a LogHandler to
 * that thread's looper. If no thread is available, handler stays null and writeActionLog drops
 * each message. Reads and writes of loginAction go through lock.
 */
package com.dortefen.loginsdk.actionlog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dortefen.loginsdk.external.ILoginAction;
import com.dortefen.loginsdk.thread.LogThreadProvider;

public class ActionLogWriter implements ILoginAction{
	private ILoginAction loginAction;
	private final Object lock = new Object();
	private LogHandler handler;
	private static class InstanceHolder {
		private static final ActionLogWriter INSTANCE = new ActionLogWriter();
	}

	public static ActionLogWriter getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void setLoginAction(ILoginAction loginAction) {
		synchronized (lock) {
			this.loginAction = loginAction;
		}
	}

	@Override
	public void writeActionLog(String pagetype, String actiontype, String... params) {
		ActionLogMessage message = new ActionLogMessage();
		message.type = pagetype;
		message.action = actiontype;
		message.params = params;
		Message msg = Message.obtain();
		msg.obj = message;
		// Copied into a local so the null check and the send use the same reference.
		Handler target = handler;
		if (null != target)
			target.sendMessage(msg);
	}

	private ActionLogWriter() {
		HandlerThread thread = LogThreadProvider.getHandlerThread();
		if (null != thread) {
			handler = new LogHandler(thread.getLooper());
		}
	}

	public ILoginAction getLoginAction() {
		synchronized (lock) {
			return this.loginAction;
		}
	}

}
