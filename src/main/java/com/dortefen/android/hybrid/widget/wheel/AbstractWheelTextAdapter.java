package com.dortefen.android.hybrid.widget.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Supplies the rows of a WheelView as text views.
 */
public abstract class AbstractWheelTextAdapter {

    protected final Context context;
    private final WheelView wheel;
    protected int itemPadding;

    protected AbstractWheelTextAdapter(Context context, WheelView wheel) {
        this.context = context;
        this.wheel = wheel;
        this.itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * Styles the row; the current one is shown stronger.
     *
     * @return true when the view was styled
     */
    public boolean configureTextView(TextView view, int index, int currentItem) {
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, itemPadding, 0, itemPadding);
        view.setTextColor(index == currentItem ? Color.BLACK : Color.GRAY);
        return true;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
        configureTextView(view, index, wheel.getCurrentItem());
        return view;
    }

    /**
     * The items changed; the wheel redraws and keeps its position when it can.
     */
    public void notifyDataChangedEvent() {
        wheel.onDataChanged();
    }

    /**
     * The items were replaced; the wheel redraws.
     */
    public void notifyDataInvalidatedEvent() {
        wheel.onDataChanged();
    }
}
