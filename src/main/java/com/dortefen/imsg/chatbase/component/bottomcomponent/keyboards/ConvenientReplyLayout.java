/*
 * A LinearLayout of clickable keyboard items whose entry 0 is a built-in common-phrase item with
 * id 1001. Later entries come either from beans passed to addItems or from an adapter through
 * resetView. Each item's TextView is mapped to its index in mKeyUpBoardList, and a click looks
 * that index up to report the bean's id and action to the listener. The first item's text view,
 * red dot and layout are cached so resetView can reuse them.
 */
package com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.im.R;
import com.dortefen.imsg.msgprotocol.IMSecondaryInfoBean;

import java.util.ArrayList;
import java.util.HashMap;

public class ConvenientReplyLayout extends LinearLayout implements View.OnClickListener {

    private IMKeyboardsAdapter mBaseAdapter;
    private TextView mCommonParaseView;
    private ImageView mCommonParaseRed;
    private HashMap<TextView, Integer> mItemViews;
    //常用语
    private View mCommonParaseLayout;
    //开发自定义常用语List
    private ArrayList<IMSecondaryInfoBean.IMKeyboardUpBean> mKeyUpBoardList;
    private com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards.OnIMKeyboardClickListener mKeyboardClickListener;

    public ConvenientReplyLayout(Context context) {
        super(context);
        init(context);
    }

    public ConvenientReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConvenientReplyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ConvenientReplyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Seeds the list with the common-phrase bean at index 0 and builds its view, so after
     * construction the list and the layout each hold one item.
     */
    private void init(Context context) {
        mItemViews = new HashMap<>();
        //创建数据
        mKeyUpBoardList = new ArrayList<>();
        //添加常用语Item
        mockCommonItem(mKeyUpBoardList);
        //加载视图
        initItems(mKeyUpBoardList);
    }

    public void setOnIMKeyboardClickListener(OnIMKeyboardClickListener clickListener) {
        mKeyboardClickListener = clickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initItems(ArrayList<IMSecondaryInfoBean.IMKeyboardUpBean> keyUpBoard) {
        int length = keyUpBoard.size();
        for (int i = 0; i < length; i++) {
            addView(addConvientItem(i));
        }
    }

    /**
     * Appends only while the list holds just the seeded entry; once its size is not 1, calls are
     * ignored. Views start at index 1 because index 0 already has one. Example: size 1 plus 3
     * beans gives size 4, with views built for indexes 1 to 3.
     */
    public void addItems(ArrayList<IMSecondaryInfoBean.IMKeyboardUpBean> keyUpBoard) {
        if (mKeyUpBoardList == null) {
            return;
        }
        //说明不是应有的返回值,此时不添加视图
        int size = mKeyUpBoardList.size();
        if (size != 1) {
            return;
        }

        mKeyUpBoardList.addAll(keyUpBoard);
        int keyUpBoardLength = mKeyUpBoardList.size();
        for (int i = 1; i < keyUpBoardLength; i++) {
            addView(addConvientItem(i));
        }
    }

    /**
     * Inserts the fixed common-phrase bean at the head of the given list and returns the same
     * list.
     */
    private ArrayList<IMSecondaryInfoBean.IMKeyboardUpBean> mockCommonItem(ArrayList<IMSecondaryInfoBean.IMKeyboardUpBean> keyUpBoardContent) {
        IMSecondaryInfoBean.IMKeyboardUpBean imKeyboardUpBean = new IMSecondaryInfoBean.IMKeyboardUpBean();
        imKeyboardUpBean.title = "常用语";
        imKeyboardUpBean.id = "1001";
        keyUpBoardContent.add(0, imKeyboardUpBean);
        return keyUpBoardContent;
    }

    /**
     * Inflates the view for the bean at this index, sets this layout as its click listener, and
     * maps its TextView to the index for onClick. For index 0, the text view, the red-dot image
     * and the item view are cached only the first time.
     */
    private View addConvientItem(int postion) {
        View childView = newConvientItemView(mKeyUpBoardList.get(postion).title);
        TextView textView = (TextView) childView.findViewById(R.id.gmacs_layout_bottom_item);
        textView.setOnClickListener(this);
        if ((postion == 0)) {
            if (mCommonParaseView == null) {
                mCommonParaseView = textView;
                mCommonParaseRed = (ImageView) childView.findViewById(R.id.iv_quick_reply_red);
            }

            if (mCommonParaseLayout == null) {
                mCommonParaseLayout = childView;
            }

        }

        mItemViews.put(textView, postion);
        return childView;
    }

    public View newConvientItemView(String name) {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gmacs_layout_chat_bottom_item, null);
        TextView textView = (TextView) view.findViewById(R.id.gmacs_layout_bottom_item);
        textView.setText(name);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Needs mCommonParaseRed, which is set when the index-0 item is built during init.
     */
    public void setCommonParaseRedVisible(boolean visibility) {
        mCommonParaseRed.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setAdapter(IMKeyboardsAdapter adapter) {
        if (adapter == null) {
            return;
        }
        mBaseAdapter = adapter;
        resetView();
    }

    public void notifyKeyboardDataSetInvalidated() {
        resetView();
    }

    /**
     * Needs an adapter set through setAdapter. It clears the children and the index map, adds the
     * cached common-phrase view first (building it if absent), then adds one adapter view per
     * position, each with a null convert view.
     */
    public void resetView() {
        //这里采取最简单的方法进行实现,有需要的可以使用缓存进行实现
        removeAllViews();
        mItemViews.clear();
        int count = mBaseAdapter.getCount();
        if (mCommonParaseLayout != null) {
            addView(mCommonParaseLayout);
        } else {
            addView(addConvientItem(0));
        }
        for (int i = 0; i < count; i++) {
            View itemView = mBaseAdapter.getView(i, null, this);
            addView(itemView);
        }
    }

    public TextView getCommonParaseView() {
        return mCommonParaseView;
    }

    /**
     * Skips LinearLayout sources, then maps the clicked TextView to its index to read the bean's
     * id and action. Example: tapping the seeded item gives index 0 and key 1001; its action is
     * never set by mockCommonItem.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof LinearLayout) {
            return;
        }
        if (mItemViews == null) {
            return;
        }

        if (mKeyUpBoardList == null) {
            return;
        }

        int position = mItemViews.get(v);
        String key = mKeyUpBoardList.get(position).id;
        String action = mKeyUpBoardList.get(position).action;
        if (mKeyboardClickListener != null) {
            mKeyboardClickListener.onKeyboardClick(key, action);
        }
    }
}
