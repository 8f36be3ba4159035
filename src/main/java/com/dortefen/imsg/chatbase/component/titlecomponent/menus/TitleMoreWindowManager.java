/*
 * Shows the chat title's more-menu as a drop-down PopupWindow that lists IMMoreMenuItem entries,
 * and is the base class that NewMoreMenuManager overrides. The owner calls initData with the
 * items, can set an OnShowListener, and routes each title tap to onTitleMoreClick, which toggles
 * the window and notifies the listener. Each show inflates a fresh list and adapter over
 * moreModels. The PopupWindow is created once and then reused with the new content. A row tap
 * hides the window and runs the item stored on that row, and onDestroy hides the window and passes
 * destruction on to the items.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent.menus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.kickoff.KickOffManager;
import com.dortefen.imsg.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class TitleMoreWindowManager {

    /**
     * Taken from the parent view; it stays null when the constructor receives a null parent.
     */
    public Context mContext;
    private PopupWindow mPopupWindow;
    private View mParent;
    public OnShowListener mOnShowListener;

    private ListView mListView;
    private TitleMoreAdapter mAdapter;

    /**
     * Public so that NewMoreMenuManager can read it; initData stores the caller's list itself, not
     * a copy.
     */
    public List<IMMoreMenuItem> moreModels;
    private static final String TAG = "TitleMoreWindowManager";
    /**
     * Horizontal drop-down offset, computed when the window is first created and reused on every
     * later show.
     */
    private int mPopOffsetX;

    public TitleMoreWindowManager(View parent) {
        mParent = parent;
        if (mParent != null) {
            mContext = parent.getContext();
        }
    }

    public void initData(List<IMMoreMenuItem> list) {
        moreModels = list;
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        mOnShowListener = onShowListener;
    }

    /*
     * onclick
     */
    public void onTitleMoreClick() {
        // A tap while the window is showing closes it and reports onHide. A tap while it is hidden
        // either defers to kick-off handling, with no listener call, or shows the window and
        // reports onShow.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            hide();
            if (null != mOnShowListener) {
                mOnShowListener.onHide();
            }
        } else {
            if (IMClient.getIMUserHandle().isCurKickOff()) {
                KickOffManager.dealKickOff();
                return;
            }
            show();
            if (null != mOnShowListener) {
                mOnShowListener.onShow();
            }
        }
    }

    /**
     * 展示Popwindow
     */
    private void show() {
        // Rebuilds the list on every show, so the rows are read from moreModels each time.
        initPopUpWindow();
        mPopupWindow.update();
        // Anchors the window below the parent view, shifted right by mPopOffsetX with no vertical
        // shift.
        mPopupWindow.showAsDropDown(mParent, mPopOffsetX, 0);
    }

    /**
     * 关闭PopWindow
     */
    private void hide() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 初始化Popwindow
     */
    private void initPopUpWindow() {
        View popupwindow_more = LayoutInflater.from(mContext).inflate(R.layout.listview_container, null);
        /**
         * list
         */
        mListView = (ListView) popupwindow_more.findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window hides before the action runs, and the listener's onHide is not called
                // on this path.
                hide();
                // The item comes from the tag that getView set on the row's text view, not from
                // the click position.
                TitleMoreAdapter.ViewHolder viewHolder = (TitleMoreAdapter.ViewHolder) view.getTag();
                IMMoreMenuItem titleMoreHelper = (IMMoreMenuItem) viewHolder.itemValue.getTag();
                if (titleMoreHelper != null) {
                    titleMoreHelper.onItemClick();
                }
            }
        });

        mAdapter = new TitleMoreAdapter(mContext, moreModels);
        mListView.setAdapter(mAdapter);

        // Later shows only swap the content view, so the size, background and offset from the
        // first creation stay in effect.
        if (mPopupWindow != null) {
            mPopupWindow.setContentView(popupwindow_more);
            return; // 当前有弹框了，不需要再创建
        }

        // Created not focusable and wrapping its content; the fixed width set below then replaces
        // the wrapped width.
        mPopupWindow = new PopupWindow(popupwindow_more, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setOutsideTouchable(true); // 设置可允许在外点击消失
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.im_title_more_bg));

        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int paramWidth = ScreenUtils.dip2px(mContext, 125);// 单位dp
        // Places the left edge 125dp from the right side of the screen; for example, if 125dp
        // converts to 375px on a 1080px screen, the offset is 705px.
        mPopOffsetX = screenWidth - paramWidth;
        int popWindowWidth = ScreenUtils.dip2px(mContext, 130);// 单位dp
        mPopupWindow.setWidth(popWindowWidth);
    }

    /**
     * Measures every row with unspecified width and height and returns the largest measured width,
     * or 0 for an empty adapter.
     */
    private int measureContentWidth(ListAdapter listAdapter) {
        int maxWidth = 0;
        View itemView = null;
        int viewType = 0;
        FrameLayout frameLayout = null;
        int modeMake = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMode = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int counter = listAdapter.getCount();

        for (int i = 0; i < counter; i++) {
            int positionType = listAdapter.getItemViewType(i);
            // A recycled view is only passed back while the view type stays the same, because a
            // view of another type cannot be rebound.
            if (positionType != viewType) {
                viewType = positionType;
                itemView = null;
            }
            // One FrameLayout serves as the layout parent for every getView call in this pass.
            if (frameLayout == null) {
                frameLayout = new FrameLayout(mContext);
            }

            itemView = listAdapter.getView(i, itemView, frameLayout);
            itemView.measure(modeMake, heightMode);
            int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth)
                maxWidth = itemWidth;
        }

        return maxWidth;
    }

    /**
     * Item cleanup runs through the adapter built at the last show; if the window was never shown,
     * mAdapter is null and no item's onDestroy runs.
     */
    public void onDestroy() {
        hide();
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    /**
     * onTitleMoreClick notifies this listener of each open and close it performs.
     */
    public interface OnShowListener {
        void onShow();

        void onHide();
    }

    static class TitleMoreAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * The adapter keeps its own copy of the items, so later changes to moreModels do not reach
         * a list that is already built.
         */
        private List<IMMoreMenuItem> mTitleMoreModels = new ArrayList<>();

        public TitleMoreAdapter(Context context, List<IMMoreMenuItem> list) {
            mContext = context;
            // A null or empty list leaves the adapter with zero rows.
            if (list == null || list.size() == 0) {
                mTitleMoreModels.clear();
                return;
            }
            mTitleMoreModels.clear();
            mTitleMoreModels.addAll(list);
        }

        @Override
        public int getCount() {
            return mTitleMoreModels == null ? 0 : mTitleMoreModels.size();
        }

        @Override
        public Object getItem(int position) {
            if (mTitleMoreModels != null && position < mTitleMoreModels.size())
                return mTitleMoreModels.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated only when the ListView has none to recycle, and the holder is
            // kept in the view's tag for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.im_title_more_item, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.itemValue = (TextView) convertView.findViewById(R.id.title_more_text);
                holder.itemDrawable = (ImageView) convertView.findViewById(R.id.title_more_image);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.itemValue.setText(mTitleMoreModels.get(position).onContent());
            // The item is stored on the text view so that the click listener can find which item
            // was tapped.
            holder.itemValue.setTag(mTitleMoreModels.get(position));
            holder.itemDrawable.setImageDrawable(mContext.getResources().getDrawable(mTitleMoreModels.get(position).onDrawableId()));

            return convertView;
        }

        public void onDestroy() {
            // Passes destruction on to every item this adapter copied.
            for (IMMoreMenuItem titleMoreModel : mTitleMoreModels) {
                titleMoreModel.onDestroy();
            }
        }

        private class ViewHolder {
            TextView itemValue;
            ImageView itemDrawable;
        }
    }
}
