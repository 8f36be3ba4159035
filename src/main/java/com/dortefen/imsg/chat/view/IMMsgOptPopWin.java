/*
 * Shows a row of text options in a popup placed just above a target view, with a down arrow under
 * the first or last option. The Builder inflates the layout, adds one centered TextView per string
 * with a white divider between neighbours, and measures the result. It then works out the window
 * coordinates and hands them, with the target, to the popup, which show() passes to
 * showAtLocation. Each option's click reports the item index to the caller's listener and then
 * dismisses the popup.
 */
package com.dortefen.imsg.chat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.im.R;

public class IMMsgOptPopWin extends PopupWindow {

    /**
     * Anchor for showAtLocation; mlocationX and mlocationY are window coordinates worked out by
     * the Builder, so show() needs all three set first.
     */
    private View mTargetView;
    int mlocationX;
    int mlocationY;

    public IMMsgOptPopWin(Context context) {
        super(context);
    }

    public void show() {
        showAtLocation(mTargetView, Gravity.NO_GRAVITY, mlocationX, mlocationY);
    }

    public void setLocationX(int x) {
        mlocationX = x;
    }

    public void setLocationY(int y) {
        mlocationY = y;
    }

    public void setTargetView(View targetView) {
        mTargetView = targetView;
    }


    /**
     * Builder for PopWin
     */
    public static class Builder {

        private Context mContext;
        private IMMsgOptPopWin mIMPopWin;
        private String[] mParam;
        private OnItemClickListener onItemClickListener;
        private View mTargetView;
        private int mlocationX;
        private int mlocationY;
        private boolean mIsSelfSending;

        /**
         * The popup is created here, not in build(), so the click listeners made in build() hold
         * this same instance and can dismiss it.
         */
        public Builder(Context context) {
            this.mContext = context;
            mIMPopWin = new IMMsgOptPopWin(mContext);
        }

        public Builder setData(String... param) {
            mParam = param;
            return this;
        }

        public Builder setSelfSending(boolean isSelf) {
            mIsSelfSending = isSelf;
            return this;
        }

        public Builder setTargetView(View targetView) {
            mTargetView = targetView;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        /**
         * The target must already be laid out, because its width and window location drive the
         * position. setOnItemClickListener must come before this call, because the listener is
         * copied into each item when the items are created.
         */
        public IMMsgOptPopWin build() {
            View view = LayoutInflater.from(mContext).inflate(R.layout.im_chat_item_pop_view, null);
            LinearLayout listView = (LinearLayout) view.findViewById(R.id.list_view);
            ImageView downImageView = (ImageView) view.findViewById(R.id.down_arrow);
            mIMPopWin.setContentView(view);

            //init mIMPopWin
            mIMPopWin.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mIMPopWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mIMPopWin.setOutsideTouchable(true);
            mIMPopWin.setTouchable(true);

            // A fully transparent background, so only the inflated layout is drawn.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mIMPopWin.setBackgroundDrawable(dw);

            // With no items or no target, the popup comes back styled but empty and with no
            // position or target set.
            if (mParam == null || mParam.length == 0 || mTargetView == null || mContext == null) {
                return mIMPopWin;
            }
            setItemsView(mContext, mParam, listView);
            // UNSPECIFIED lets the row and its items take their natural size, so the measured
            // widths below are ready before anything is shown.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int popHeight = view.getMeasuredHeight();
            int[] location = new int[2];
            mTargetView.getLocationInWindow(location);
            //setting down_arrow button's position
            LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) downImageView.getLayoutParams();
            int childWidth;
            int contentWidth;
            // The arrow goes under the last item for the sender's own messages and under the first
            // item otherwise. Example: target at x=100 with width 200, so its center is 200. For
            // other senders, with a first item 80 wide, x = 100+100-40 = 160. For the sender, with
            // a 300-wide row and a last item 80 wide, x = 200-(300-40) = -60, which puts the last
            // item's center at 200.
            if (mIsSelfSending) {
                childWidth = listView.getChildAt(listView.getChildCount() - 1).getMeasuredWidth();
                contentWidth = listView.getMeasuredWidth();
                mlocationX = location[0] + mTargetView.getWidth() / 2 - (contentWidth - childWidth / 2);
                imageLayoutParams.gravity = Gravity.RIGHT;
            } else {
                childWidth = listView.getChildAt(0).getMeasuredWidth();
                mlocationX = location[0] + mTargetView.getWidth() / 2 - childWidth / 2;
                imageLayoutParams.gravity = Gravity.LEFT;
            }
            // The arrow is as wide as the item it sits under, and gravity pins it to that end of
            // the row.
            imageLayoutParams.width = childWidth;
            downImageView.setLayoutParams(imageLayoutParams);
            // Places the popup's bottom 10 px above the target's top. Example: target top 500 and
            // popup height 120 give 370.
            mlocationY = location[1] - popHeight - 10;
            mIMPopWin.setLocationX(mlocationX);
            mIMPopWin.setLocationY(mlocationY);
            mIMPopWin.setTargetView(mTargetView);
            return mIMPopWin;
        }

        private TextView getItem(Context context, String item) {
            TextView textView;
            textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setGravity(Gravity.CENTER);
            textView.setText(item);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.px20);
            textView.setPadding(padding, 0, padding, 0);
            return textView;
        }

        private void setItemsView(Context context, String[] items, LinearLayout listView) {
            if (items == null || items.length == 0) {
                return;
            }
            TextView textView;
            // One LayoutParams object is shared by every item. Its height of MATCH_PARENT gives
            // all items the row's height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            for (int i = 0; i < items.length; i++) {
                textView = getItem(context, items[i]);
                textView.setLayoutParams(params);
                // A divider goes before every item except the first, so n items make 2n-1
                // children. That is why build() reads the first and last child for the first and
                // last item.
                if (i != 0) {
                    listView.addView(getDivider(context));
                }
                listView.addView(textView);
                // The tag holds the item's own text, so a listener can read it back from the
                // clicked view.
                textView.setTag(mParam[i]);
                // The position passed on is the item index i, not the child index, which also
                // counts dividers.
                textView.setOnClickListener(new OnClickListener(onItemClickListener, listView, i, mIMPopWin));
            }
        }

        private View getDivider(Context context) {
            LinearLayout.LayoutParams vertialDiverParam = new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
            View divider = new View(context);
            divider.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            divider.setLayoutParams(vertialDiverParam);
            return divider;
        }
    }

    /**
     * item click listener,including item position and clicked view
     */
    public interface OnItemClickListener {
        void onItemClick(View parent, View clickView, int position);
    }


    /**
     * Holds the row, the item index and the popup for a single item, so a click can report them
     * without searching the views.
     */
    public static class OnClickListener implements android.view.View.OnClickListener {

        private OnItemClickListener onItemClickListener;
        private View parent;
        private int position;
        private IMMsgOptPopWin IMPopWin;

        public OnClickListener(OnItemClickListener onItemClickListener, View parent, int position, IMMsgOptPopWin win) {
            this.onItemClickListener = onItemClickListener;
            this.parent = parent;
            this.position = position;
            this.IMPopWin = win;
        }

        @Override
        public void onClick(View v) {
            // The listener runs first and the dismiss comes after it. Either step is skipped if
            // its reference is null.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, v, this.position);
            }
            if (IMPopWin != null) {
                IMPopWin.dismiss();
            }

        }
    }
}
