/*
 * A chat ListView with a collapsible header used as a load-more indicator at the top, plus a
 * themed footer. startLoadMore and stopLoadMore animate the header's visible height with a
 * Scroller. computeScroll applies each step and calls the listener's onLoadMore when the height
 * reaches finalHeight. The view registers itself as its own scroll listener and forwards events to
 * the one set through setOnScrollListener. Background colors and the adapter's styling come from a
 * UI spring object obtained from SpringProvider, which may be null.
 */
package com.dortefen.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IMChatListAdapter;
import com.dortefen.imsg.spring.IIMChatPageUISpring;
import com.dortefen.spring.SpringProvider;

/**
 * 聊天内容listview
 */
public class IMChatListView extends ListView implements
        AbsListView.OnScrollListener {

    /**
     * 维护回调接口
     * 
     */
    public interface IMListViewListener {
        /**
         * Invoked when the header expansion started by startLoadMore reaches its full height.
         */
        public void onLoadMore();
    }

    /**
     * 自定义的header view
     */
    public IMChatViewHeader mHeaderView;

    /**
     * 展开和隐藏Header View 移动动画
     */
    private Scroller mHeaderScroller;

    /**
     * Header View 移动动画展开和隐藏时长
     */
    private static final int SCROLL_DURATION = 300;

    /**
     * Header View 控制高度 用于调节显示隐藏 可以自适应
     */
    private RelativeLayout mHeaderViewContent;

    /**
     * Expanded header height in pixels, taken from the max_loading_progress_bar_height dimension;
     * the scroller reaching it triggers onLoadMore.
     */
    private int finalHeight;

    private OnScrollListener mScrollListener;

    private IMListViewListener mListViewListener;
    
    private IIMChatPageUISpring mIMChatPageUISpring;

    public IMChatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    public IMChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public IMChatListView(Context context) {
        super(context);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // new一个动画
        mHeaderScroller = new Scroller(context, new DecelerateInterpolator());

        // 设置滚动监听(自加监听供外部调用)
        super.setOnScrollListener(this);
        initSpring();

        finalHeight = getResources().getDimensionPixelOffset(
                R.dimen.max_loading_progress_bar_height);

        mHeaderView = new IMChatViewHeader(context);
        mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.header_layout);
        
        View footerView = LayoutInflater.from(getContext()).inflate(
                R.layout.im_chat_listview_footer, null);
        // Header and footer are added in the constructor, before any adapter is set, which
        // ListView requires on older platform versions.
        addFooterView(footerView);
        addHeaderView(mHeaderView);
        initSpringPlatform( footerView, mHeaderView );
    }

	private void initSpring() {
		mIMChatPageUISpring = SpringProvider.getInstance().create(IIMChatPageUISpring.class);
	}
	
	private void initSpringPlatform(View... views) {
		// With no spring, the footer and header keep the backgrounds from their layouts.
		if (null == mIMChatPageUISpring) {
			return;
		}
		for (int i = 0; i < views.length; i++) {
			views[i].setBackgroundColor(mIMChatPageUISpring.pageBackgroundColor());
		}
	}

	public void setAdapter(IMChatListAdapter adapter) {
		super.setAdapter( adapter );
		// The adapter receives the same spring, which may be null.
		adapter.setIMChatPageUISpring( mIMChatPageUISpring );
	}
	
    /**
     * 是否开启PullRefresh功能，如果不开启就隐藏Header View
     */
    public void setPullRefreshEnable(boolean enable) {
        if (!enable) {
            // INVISIBLE hides the header content but keeps its space in the list.
            mHeaderViewContent.setVisibility(View.INVISIBLE);
        } else {
            mHeaderViewContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 停止刷新，并隐藏Header View
     */
    public void stopLoadMore() {
        int height = mHeaderView.getHeight();
        // A zero height means the header shows nothing, so its content is hidden outright rather
        // than animated.
        if (height == 0) { // 为了适配没有Header View的Listview（防止出现上面一段空白）
            mHeaderViewContent.setVisibility(View.GONE);
            return;
        }
        // Animates Y from the current height down to 0 over 300 ms; this end point does not
        // trigger onLoadMore unless finalHeight is 0.
        mHeaderScroller.startScroll(0, height, 0, -height, SCROLL_DURATION);
        invalidate();
    }

    public void startLoadMore() {
        mHeaderViewContent.setVisibility(View.VISIBLE);
        int height = mHeaderView.getVisibleHeight();
        // Scrolls from the current visible height up to finalHeight; with height 0 and finalHeight
        // 60, the scroller moves by +60.
        mHeaderScroller.startScroll(0, height, 0, finalHeight - height,
                SCROLL_DURATION);
        invalidate();
    }

    /**
     * 重写computeScroll，使Header View更平滑的自适应高度
     */
    @Override
    public void computeScroll() {
        // 控制好显示隐藏的高度
        if (mHeaderScroller.computeScrollOffset()) {
            mHeaderView.setVisibleHeight(mHeaderScroller.getCurrY());
            // Fires on the frame where the scroller lands on finalHeight; mListViewListener is
            // used without a null check, so setIMListViewListener must come before startLoadMore.
            if (mHeaderScroller.getCurrY() == finalHeight) {
                mListViewListener.onLoadMore();
            }
            // Requests another frame so computeScroll keeps stepping until the Scroller finishes.
            postInvalidate();
        }

        super.computeScroll();
    }

    /**
     * 自定义了支持监听Scroll事件
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != mScrollListener) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (null != mScrollListener) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    public void setIMListViewListener(IMListViewListener listener) {
        this.mListViewListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Any touch turns off transcript mode, so new items no longer force the list to the
            // bottom once the user has interacted.
            setTranscriptMode(TRANSCRIPT_MODE_DISABLED);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
