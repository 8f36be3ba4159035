/*
 * Wraps a bottom-anchored, full-width dialog holding a title, confirm and cancel buttons, and a
 * wheel of items. Calling show with a bean clears the wheel and applies the bean's title, button
 * texts and outside-tap rule. It then finds the default item's position on a background thread and
 * fills the wheel on the main thread. Button clicks report to the listener before dismissing, and
 * every dismissal also reports onDismissed, so the listener sees a confirm or cancel first and
 * then the dismissal.
 */
package com.dortefen.android.hybrid.action.singleselector;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.widget.wheel.WheelView;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SingleSelectorDialog {

	private View dialogView;

	private LayoutInflater inflater;

	private WheelView wheelView;

	private TextView titleView;

	private TextView confirmButton;

	private TextView cancelButton;

	private Dialog dialog;

	private Context context;

	private SingleSelectorBean bean;

	private SingleSelectorAdapter adapter;

	private SelectorListener listener;

	/**
	 * Stays empty; resetWheel uses it to blank the wheel while the default position is computed.
	 */
	private ArrayList<SingleSelectorItem> items = new ArrayList<SingleSelectorItem>();

	public SingleSelectorDialog(Context context,
			SelectorListener selectorListener) {
		this.context = context;
		this.listener = selectorListener;
		dialog = new Dialog(context, R.style.HybridBottomInDialog);
		dialog.setContentView(createDialogView());
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				onDialogShown();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				notifyDismissed();
			}
		});
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	private void onDialogShown() {

	}

	private View createDialogView() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.hybrid_single_select_dialog,
				null);

		confirmButton = (TextView) dialogView
				.findViewById(R.id.single_select_dialog_confirm);
		cancelButton = (TextView) dialogView
				.findViewById(R.id.single_select_dialog_cancel);
		titleView = (TextView) dialogView
				.findViewById(R.id.single_select_dialog_title);
		wheelView = (WheelView) dialogView
				.findViewById(R.id.single_select_dialog_wheel);
		adapter = new SingleSelectorAdapter(context, null, wheelView);
		wheelView.setViewAdapter(adapter);

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no data, or with a wheel position outside the list, onConfirmed is skipped
				// and only the dismissal is reported.
				if (listener != null && bean != null && bean.data != null
						&& bean.data.size() > 0) {
					int currentItem = wheelView.getCurrentItem();
					if (currentItem >= 0 && currentItem < bean.data.size()) {
						listener.onConfirmed(bean.data.get(currentItem));
					}
				}
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancelled();
				}
				dialog.dismiss();
			}
		});
		return dialogView;
	}

	private void notifyDismissed() {
		if (listener != null) {
			listener.onDismissed();
		}
	}

	/**
	 * Shows the empty list at position 0 so items from a previous show are not visible before the
	 * new ones arrive.
	 */
	private void resetWheel() {
		adapter.setItems(items);
		adapter.notifyDataInvalidatedEvent();
		wheelView.setCurrentItem(0);
	}

	public void show(SingleSelectorBean bean) {
		resetWheel();
		// Outside taps close the dialog when no bean is given; otherwise the bean's flag decides.
		dialog.setCanceledOnTouchOutside(true);
		this.bean = bean;
		if (bean != null) {
			dialog.setCanceledOnTouchOutside(this.bean.space_tap_dismiss);
			if (!TextUtils.isEmpty(this.bean.title)) {
				titleView.setText(this.bean.title);
			} else {
				titleView.setText("");
			}
			// An empty cancel or confirm text hides that button. With both hidden, the dialog can
			// only close by other means such as an outside tap, which reports only onDismissed.
			if (!TextUtils.isEmpty(this.bean.cancel_txt)) {
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setText(this.bean.cancel_txt);
			} else {
				cancelButton.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(this.bean.confirm_txt)) {
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setText(this.bean.confirm_txt);
			} else {
				confirmButton.setVisibility(View.GONE);
			}
			selectDefaultItem();
		}
		// If the dialog is already visible, show only refreshes its contents.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	private void selectDefaultItem() {
		Observable.create(new Observable.OnSubscribe<Integer>() {
			@Override
			public void call(Subscriber<? super Integer> subscriber) {
				// Matches by id only and takes the first match: a default id b with ids a, b, c
				// gives position 1, and no match leaves 0. Ids missing from the JSON parse as
				// empty strings, so an empty default id matches the first item without an id.
				int position = 0;
				if (bean != null && bean.data != null
						&& bean.default_value != null) {
					for (int i = 0, size = bean.data.size(); i < size; i++) {
						if (TextUtils.equals(bean.default_value.id,
								bean.data.get(i).id)) {
							position = i;
							break;
						}
					}
				}
				subscriber.onNext(position);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Integer>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Integer integer) {
						// The bean field is read when the result is delivered; the wheel then gets
						// that bean's list and moves to the found position.
						adapter.setItems(bean.data);
						wheelView.setCurrentItem(integer);
						wheelView.postInvalidate();
					}
				});
	}

	public interface SelectorListener {
		public void onConfirmed(SingleSelectorItem item);

		public void onCancelled();

		public void onDismissed();
	}

}
