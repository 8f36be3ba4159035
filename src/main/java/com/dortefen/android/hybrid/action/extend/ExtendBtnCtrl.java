/*
 * Draws the extend_btn action on the right side of a title bar and wires every button to one page
 * callback. dealActionInUIThread picks the horizontal or vertical layout. Each layout first clears
 * what an earlier call placed, then shows icons, a search bar, a text button or an overflow "more"
 * list depending on the button count. Every click ends in execCallback with the button's key and
 * its index in the parsed list, so the page sees the same index wherever the button is drawn.
 * moreAdapter is replaced on each render that builds an overflow list.
 */
package com.dortefen.android.hybrid.action.extend;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dortefen.android.hybrid.action.extend.CommonExtendBtnBean.IconBtn;
import com.dortefen.android.hybrid.external.ICompatTitleBarView;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import java.util.ArrayList;
import java.util.List;

public class ExtendBtnCtrl extends ActionCtrl<CommonExtendBtnBean> {

	private ExtendBtnAdapter moreAdapter;
	private ICompatTitleBarView titleBarView;
	private Context context;

	public ExtendBtnCtrl(Context context, ICompatTitleBarView titleBarView) {
		this.context = context;
		this.titleBarView = titleBarView;
	}

    @Override
    public Class getActionParserClass(String uri) {
        return ExtendBtnParser.class;
    }

	@Override
	public void dealActionInUIThread(final CommonExtendBtnBean bean,
			WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
		// Only the exact string "horizontal" takes this branch, and any other type renders
		// vertically.
		if (CommonExtendBtnBean.HORIZONTAL.equals(bean.getType())) {
			renderHorizontal(bean, webView, callBack);
		} else {
			renderVertical(bean, webView, callBack);
		}
	}

	private void renderHorizontal(final CommonExtendBtnBean bean,
			final WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
		// Removing the previous views first makes a repeated action replace the buttons rather
		// than add to them.
		titleBarView.removeRightAllView();
		titleBarView.removeSearchBar();
		final ArrayList<CommonExtendBtnBean.IconBtn> iconBtnBeanList = bean
				.getIconBtnBeanList();
		if (iconBtnBeanList == null || iconBtnBeanList.size() == 0) {
			clearRightViews();
			titleBarView.getCenterTitleLayout().setVisibility(View.VISIBLE);
			return;
		}

		// With a search bar, the first entry becomes the bar and the center title hides. Entry
		// counts map as follows: 1 gives the bar only, 2 gives the bar and one icon, 3 gives the
		// bar and two icons, and 4 or more give the bar, one icon and a more list.
		if (bean.isHasSearchBar()) {
			titleBarView.getCenterTitleLayout().setVisibility(View.GONE);
			if (iconBtnBeanList.size() == 1) {
				bindSearchBar(iconBtnBeanList, webView, bean.getCallback());
			} else if (iconBtnBeanList.size() == 2) {
				bindTwoButtons(iconBtnBeanList, webView, bean.getCallback());
			} else if (iconBtnBeanList.size() == 3) {
				bindThreeButtons(iconBtnBeanList, webView, bean.getCallback());
			} else {
				bindTwoButtons(iconBtnBeanList, webView, bean.getCallback());
				final List<IconBtn> moreItems = new ArrayList<IconBtn>();
				// With 5 entries, indices 2, 3 and 4 go to the more list in order.
				for (int i = 2; i < iconBtnBeanList.size(); i++) {
					moreItems.add(iconBtnBeanList.get(i));
				}
				moreAdapter = new ExtendBtnAdapter(context);
				titleBarView.setMoreBtn(moreAdapter,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView,
									View view, int i, long l) {
								// Adding 2 turns the position in the more list back into the
								// original index, so list position 0 reports 2.
								execCallback(webView, bean.getCallback(),
										moreItems.get(i).getKey(), i + 2);
							}
						}, toBadge(bean.getCollapseBadge()));
				moreAdapter.setItems(moreItems);
			}
		} else {
			titleBarView.getCenterTitleLayout().setVisibility(View.VISIBLE);
			// Without a search bar, up to three entries appear as icons. Four or more show the
			// first as an icon and put the rest in the more list.
			if (iconBtnBeanList.size() < 4) {
				for (int i = 0; i < iconBtnBeanList.size(); i++) {
					final CommonExtendBtnBean.IconBtn iconBtnBean = iconBtnBeanList
							.get(i);
					final int position = i;
					titleBarView
							.setRightImageView(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									execCallback(webView, bean.getCallback(),
											iconBtnBean.getKey(), position);
								}
							}, iconBtnBean.getIcon(),
									toBadge(iconBtnBean.getBadge()));
				}
			} else {
				final CommonExtendBtnBean.IconBtn firstIcon = iconBtnBeanList
						.get(0);
				titleBarView.setRightImageView(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						execCallback(webView, bean.getCallback(),
								firstIcon.getKey(), 0);
					}
				}, firstIcon.getIcon(), toBadge(firstIcon.getBadge()));

				final List<IconBtn> moreItems = new ArrayList<IconBtn>();
				// With 4 entries the more list holds indices 1 to 3, and the i + 1 below maps list
				// position 0 back to 1.
				for (int i = 1; i < iconBtnBeanList.size(); i++) {
					moreItems.add(iconBtnBeanList.get(i));
				}
				moreAdapter = new ExtendBtnAdapter(context);
				titleBarView.setMoreBtn(moreAdapter,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView,
									View view, int i, long l) {
								execCallback(webView, bean.getCallback(),
										moreItems.get(i).getKey(), i + 1);
							}
						}, toBadge(bean.getCollapseBadge()));
				moreAdapter.setItems(moreItems);
			}
		}
	}

	/**
	 * bindThreeButtons builds on bindTwoButtons, which builds on bindSearchBar, so they need at
	 * least 3, 2 and 1 entries respectively. The caller checks the size before choosing one.
	 */
	private void bindThreeButtons(List<IconBtn> list, final WubaWebView webView, final String callbackName) {
		bindTwoButtons(list, webView, callbackName);
		final CommonExtendBtnBean.IconBtn third = list.get(2);
		titleBarView.setRightImageView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				execCallback(webView, callbackName, third.getKey(), 2);
			}
		}, third.getIcon(), toBadge(third.getBadge()));
	}

	private void bindTwoButtons(List<IconBtn> list, final WubaWebView webView, final String callbackName) {
		bindSearchBar(list, webView, callbackName);
		final CommonExtendBtnBean.IconBtn second = list.get(1);
		titleBarView.setRightImageView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				execCallback(webView, callbackName, second.getKey(), 1);
			}
		}, second.getIcon(), toBadge(second.getBadge()));
	}

	private void bindSearchBar(List<IconBtn> list, final WubaWebView webView,
			final String callbackName) {
		final CommonExtendBtnBean.IconBtn first = list.get(0);
		// The search bar reports the first entry's key with index 0 and shows that entry's text.
		titleBarView.getSearchBar().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				execCallback(webView, callbackName, first.getKey(), 0);
			}
		});
		titleBarView.getSearchBar().setText(first.getText());
	}

	/**
	 * Converts a parsed badge to the title bar's badge type and passes null through as null. The
	 * getters supply defaults, so an empty background becomes "#FF4F4F" and an empty type becomes
	 * "point".
	 */
	private ICompatTitleBarView.Badge toBadge(CommonExtendBtnBean.Badge badgeBean) {
		if (badgeBean == null) {
			return null;
		}
		ICompatTitleBarView.Badge out = new ICompatTitleBarView.Badge();
		out.text = badgeBean.getText();
		out.type = badgeBean.getType();
		out.backgroudColor = badgeBean.getBackgroundColor();
		out.textColor = badgeBean.getTextColor();
		return out;
	}


	private void renderVertical(final CommonExtendBtnBean bean,
			final WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
		// The vertical layout always shows the center title.
		titleBarView.removeSearchBar();
		titleBarView.removeRightAllView();
		titleBarView.getCenterTitleLayout().setVisibility(View.VISIBLE);
		final ArrayList<CommonExtendBtnBean.IconBtn> iconBtnBeanList = bean
				.getIconBtnBeanList();
		if (iconBtnBeanList == null || iconBtnBeanList.size() == 0) {
			clearRightViews();
			return;
		}

		// A single entry becomes a text button with its own text and color. Two or more entries
		// all go into the more list, with no inline button.
		if (iconBtnBeanList.size() == 1) {
			final CommonExtendBtnBean.IconBtn iconBtnBean = iconBtnBeanList
					.get(0);
			titleBarView.setRightTxtBtn(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					execCallback(webView, bean.getCallback(),
							iconBtnBean.getKey(), 0);
				}
			}, iconBtnBean.getText(), iconBtnBean.getTextColor(),
					toBadge(iconBtnBean.getBadge()));

		} else {
			titleBarView.removeRightTxtBtn();
			moreAdapter = new ExtendBtnAdapter(context);
			titleBarView.setMoreBtn(moreAdapter,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, final int i, long l) {
							// Reads the bean's list at click time, which is the same list handed
							// to the adapter, so position i is already the original index.
							execCallback(webView, bean.getCallback(),
									bean.getIconBtnBeanList().get(i).getKey(), i);
						}
					}, toBadge(bean.getCollapseBadge()));
			moreAdapter.setItems(iconBtnBeanList);
		}
	}

	public void clearRightViews() {
		titleBarView.removeRightAllView();
	}

	public void release() {

	}

	private void execCallback(WubaWebView webView, String callback,
			String key, int position) {
		// With callback "onBtn", key "share" and position 1, this loads javascript:onBtn &&
		// onBtn('share', '1'). The position arrives as a string, and the call is skipped when the
		// name evaluates to a falsy value in the page.
		String url = String.format("javascript:%s && %s('%s', '%s')", callback,
				callback, key, position);
		webView.directLoadUrl(url);
	}
}
