/*
 * Holds the dialog action's arguments as DialogParser fills them and DialogCtrl reads them: the
 * button layout, title, message, two button labels and the name of the JavaScript function that
 * the buttons call. check and help both return null.
 */
package com.dortefen.android.hybrid.action.dialog;

import com.dortefen.android.web.parse.ActionBean;

public class CommonDialogBean extends ActionBean {
	public CommonDialogBean() {
		super("dialog");
	}

	/**
	 * DialogParser maps the exact strings "single" and "double" to these values. SINGLE gets one
	 * button and DOUBLE gets two.
	 */
	public static enum Type {
		SINGLE, DOUBLE
	}

	/**
	 * Left null when the parsed type matches neither enum value. DialogCtrl then shows nothing.
	 */
	private Type type;
	// 标题
	private String title;
	// 提示信息
	private String content;
	// 第一个按钮的文本
	private String firstText;
	// 第二个按钮的文本
	private String secondText;
	// 回调方法名
	private String callback;

	@Override
	protected WebActionErr check() {
		return null;
	}

	@Override
	public String help() {
		return null;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFirstText() {
		return firstText;
	}

	public void setFirstText(String firstText) {
		this.firstText = firstText;
	}

	public String getSecondText() {
		return secondText;
	}

	public void setSecondText(String secondText) {
		this.secondText = secondText;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}
}
