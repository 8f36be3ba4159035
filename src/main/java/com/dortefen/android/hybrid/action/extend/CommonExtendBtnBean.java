/*
 * Holds the parsed extend_btn action: layout type, callback name, whether the first button is a
 * search bar, the ordered button list, and a badge for the collapsed "more" button. IconBtn
 * describes one button and Badge describes one marker. Badge getters fill in a default on read
 * when a value is empty, so empty colors and types from the JSON still produce usable values.
 */
package com.dortefen.android.hybrid.action.extend;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;

import java.util.ArrayList;

public class CommonExtendBtnBean extends ActionBean {

	public CommonExtendBtnBean() {
		super("extend_btn");
	}

	// 按钮的方向
	public static final String HORIZONTAL = "horizontal";
	/**
	 * ExtendBtnCtrl compares the type only against HORIZONTAL. VERTICAL, an empty string and any
	 * other value all take the vertical layout.
	 */
	public static final String VERTICAL = "vertical";

	private String type;
	private String callback;
	/**
	 * Set by the parser only when the first config entry's icon is "search-bar".
	 */
	private boolean hasSearchBar;
	/**
	 * Null when the action had no config array. The controller treats null and empty the same way.
	 */
	private ArrayList<IconBtn> iconBtnBeanList;
	/**
	 * Null unless the JSON contains collapse_badge.
	 */
	private Badge collapseBadge;

	public static class IconBtn {
		String text, icon, textColor, key;
		private Badge badge;

		public String getText() {
			return text;
		}

		public String getTextColor() {
			return textColor;
		}

		public void setTextColor(String textColor) {
			this.textColor = textColor;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public Badge getBadge() {
			return badge;
		}

		public void setBadge(Badge badge) {
			this.badge = badge;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

	}

	public static class Badge {
		String text, backgroundColor, textColor, type;

		/**
		 * The parser fills the fields with optString, so a missing key yields an empty string and
		 * these defaults apply.
		 */
		private String defaultBackgroundColor = "#FF4F4F";
		private String defaultTextColor = "#FFFFFF";

		public String getBackgroundColor() {
			// The getter writes the default back into the field, so reading changes the badge.
			// Setting an empty value later brings the default back on the next read.
			if (TextUtils.isEmpty(backgroundColor)) {
				setBackgroundColor(defaultBackgroundColor);
			}
			return backgroundColor;
		}

		public String getTextColor() {
			if (TextUtils.isEmpty(textColor)) {
				setTextColor(defaultTextColor);
			}
			return textColor;
		}

		public String getText() {
			return text;
		}

		public String getType() {
			if (TextUtils.isEmpty(type)) {
				// An empty type becomes "point" and is stored in the field.
				setType("point");
			}
			return type;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setBackgroundColor(String backgroundColor) {
			this.backgroundColor = backgroundColor;
		}

		public void setTextColor(String textColor) {
			this.textColor = textColor;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	@Override
	protected WebActionErr check() {
		return null;
	}

	@Override
	public String help() {
		return null;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isHasSearchBar() {
		return hasSearchBar;
	}

	public void setHasSearchBar(boolean hasSearchBar) {
		this.hasSearchBar = hasSearchBar;
	}

	public ArrayList<IconBtn> getIconBtnBeanList() {
		return iconBtnBeanList;
	}

	public void setIconBtnBeanList(ArrayList<IconBtn> iconBtnBeanList) {
		this.iconBtnBeanList = iconBtnBeanList;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public Badge getCollapseBadge() {
		return collapseBadge;
	}

	public void setCollapseBadge(Badge collapseBadge) {
		this.collapseBadge = collapseBadge;
	}
}
