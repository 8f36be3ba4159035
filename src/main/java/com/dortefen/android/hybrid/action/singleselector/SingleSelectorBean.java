/*
 * Carries the parsed single_selector options: callback name, title, button texts, item list,
 * default item, and whether tapping outside closes the dialog.
 */
package com.dortefen.android.hybrid.action.singleselector;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

public class SingleSelectorBean extends ActionBean {

	/**
	 * Defaults to true when the action JSON omits the key.
	 */
	public boolean space_tap_dismiss = true;

	public String callback;

	public String title;

	public String cancel_txt;

	public String confirm_txt;

	public List<SingleSelectorItem> data;

	public SingleSelectorItem default_value;

	public SingleSelectorBean() {
		super(SingleSelectorParser.actionName);
	}
	

	@Override
	public String help() {
		return null;
	}

	@Override
	protected WebActionErr check() {
		return null;
	}
}
