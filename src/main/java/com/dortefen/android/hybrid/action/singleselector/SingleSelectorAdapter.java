/*
 * Supplies the wheel with item texts from a list of selector items and styles each row, drawing
 * the selected row larger and darker than the rest.
 */
package com.dortefen.android.hybrid.action.singleselector;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.android.hybrid.widget.wheel.AbstractWheelTextAdapter;
import com.dortefen.android.hybrid.widget.wheel.WheelView;

import java.util.List;

public class SingleSelectorAdapter extends AbstractWheelTextAdapter {

	List<SingleSelectorItem> items;

	int itemHeight;

	public SingleSelectorAdapter(Context context,
			List<SingleSelectorItem> items, WheelView wheel) {
		super(context, wheel);
		this.items = items;
		// Row height is 50dp converted to pixels, for example 100 px on a screen of density 2.
		itemHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources()
						.getDisplayMetrics());
	}

	/**
	 * Replaces the list and fires the data-changed event so the wheel redraws with the new items.
	 */
	public void setItems(List<SingleSelectorItem> items) {
		this.items = items;
		notifyDataChangedEvent();
	}

	@Override
	public int getItemsCount() {
		// A null or empty list counts as zero items, which is how the dialog shows an empty wheel
		// before its data arrives.
		if (items != null && items.size() > 0) {
			return items.size();
		}
		return 0;
	}

	@Override
	protected CharSequence getItemText(int index) {
		if (items != null && items.size() > 0) {
			return items.get(index).text;
		}
		return "";
	}

	@Override
	public boolean configureTextView(TextView view, int index, int currentItem) {
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params == null) {
				view.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
			} else {
				params.height = itemHeight;
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			// The selected row uses 25sp dark grey text; other rows use 18sp lighter grey text
			// plus the inherited itemPadding above and below.
			if (index == currentItem) {
				view.setGravity(Gravity.CENTER);
				view.setTextColor(Color.parseColor("#333333"));
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			} else {
				view.setGravity(Gravity.CENTER);
				view.setPadding(0, itemPadding, 0, itemPadding);
				view.setTextColor(Color.parseColor("#999999"));
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
			return true;
		}
		return false;
	}
}
