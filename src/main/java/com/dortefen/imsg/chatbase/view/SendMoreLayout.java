/*
 * A bottom panel of function items: a ViewPager whose middle page is a grid filled by
 * setDataStructs, flanked by two blank grids that bounce back to the middle when swiped to. A tap
 * on an item goes to the registered ItemClickInterceptor if one is set, otherwise to the item
 * itself. The panel can instead show a quick image sending area, inflated from a ViewStub on first
 * use and run by QuickImageCtrl. switchToMoreItem and switchToImageQuickView toggle between the
 * two areas.
 */
package com.dortefen.imsg.chatbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.im.R;
import com.dortefen.imsg.chat.view.ViewPagerAdapter;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.component.bottomcomponent.bottomitems.IMBottomFunctionItem;
import com.dortefen.imsg.chatbase.component.bottomcomponent.intercept.ItemClickInterceptor;
import com.dortefen.imsg.chatbase.picture.IMPicSendManager;
import com.dortefen.imsg.chatbase.quickimage.QuickImageCtrl;
import com.dortefen.imsg.chatbase.view.adapter.SendMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class SendMoreLayout extends FrameLayout implements ViewPager.OnPageChangeListener {

    private LinearLayout mMoreItemContainer;

    private ViewPagerAdapter mPagerAdapter;

    private SendMoreAdapter mViewAdapter;

    private ViewPager mViewPager;

    private List<View> mViewList;

    /**
     * 页数
     */
    private int pageCount = 3;
    /**
     * 当前页数
     */
    private int currentPage = 1;
    /**
     * 底部小圆点
     */
    private LinearLayout mDotLayout;

    private ArrayList<ImageView> mDotList;

    /**
     * The same list handed to the adapter, so setDataStructs refills it in place rather than
     * replacing it.
     */
    ArrayList<IMBottomFunctionItem> mData = new ArrayList<>();
    private LinearLayout mQuickImageSendContainer;

    private QuickImageCtrl mQuickImageCtrl;

    private ItemClickInterceptor mItemClickInterceptor;

    public SendMoreLayout(Context context) {
        super(context);
    }

    public SendMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mViewPager = (ViewPager) findViewById(R.id.send_more_viewpager);

        GridView giftView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.gmacs_send_more_view, null);

        mViewAdapter = new SendMoreAdapter(getContext(), mData);
        giftView.setAdapter(mViewAdapter);
        giftView.setOnItemClickListener(new OnItemClickListener());

        // 前后各一个空白页，用于回弹到中间页
        GridView leftView = new GridView(getContext());
        // Index 0 and index 2 are empty grids and index 1 holds the item grid, matching pageCount
        // 3 and the starting currentPage 1.
        mViewPager.addView(leftView);
        mViewPager.addView(giftView);
        GridView rightView = new GridView(getContext());
        mViewPager.addView(rightView);
        mViewList = new ArrayList<View>();
        mViewList.add(leftView);
        mViewList.add(giftView);
        mViewList.add(rightView);

        mPagerAdapter = new ViewPagerAdapter(mViewList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(currentPage);
        mViewPager.setOnPageChangeListener(this);

        mMoreItemContainer = (LinearLayout) findViewById(R.id.more_item_container);

    }

    /**
     * 设置显示的图标以及其对应点击事件
     */
    public void setDataStructs(ArrayList<IMBottomFunctionItem> data) {
        // Requires onFinishInflate to have created the adapter. A null list is ignored; otherwise
        // its contents are copied into mData and the grid redraws.
        if (data == null) {
            return;
        }

        mData.clear();
        mData.addAll(data);
        mViewAdapter.notifyDataSetChanged();
    }


    private IMUIComponent mComponent;

    public void setIMChatContainer(IMUIComponent component) {
        mComponent = component;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Null until switchToImageQuickView has first created the controller.
     */
    public IMPicSendManager getPicSendManager() {
        return mQuickImageCtrl != null ? mQuickImageCtrl.getPicSendManager() : null;
    }

    @Override
    public void onPageSelected(int pos) {
        // Landing on a blank edge page snaps back to its neighbour. Example: a swipe to 0 selects
        // 1, and a swipe to 2 (pageCount - 1) selects 1. Only middle pages update currentPage, and
        // the dot images change only when there are more than three pages.
        if (pos == 0) {
            mViewPager.setCurrentItem(pos + 1);
        } else if (pos == pageCount - 1) {
            mViewPager.setCurrentItem(pos - 1);
        } else {
            currentPage = pos;
            if (pageCount > 3) {
                for (int i = 1; i < pageCount - 1; i++) {
                    mDotList.get(i).setImageResource(R.drawable.gmacs_d1);
                }
                mDotList.get(pos).setImageResource(R.drawable.gmacs_d2);
            }

        }
    }

    public void switchToMoreItem() {
        mMoreItemContainer.setVisibility(VISIBLE);
        if (mQuickImageSendContainer != null) {
            mQuickImageSendContainer.setVisibility(View.GONE);
        }
    }

    /**
     * setIMChatContainer must be called first, since the first call reads the activity from
     * mComponent to build the controller. The stub is inflated once; later calls reuse the
     * container and reload its data each time.
     */
    public void switchToImageQuickView() {
        mMoreItemContainer.setVisibility(View.GONE);
        if (mQuickImageSendContainer == null) {
            ViewStub quickViewStub = (ViewStub) findViewById(R.id.quick_image_send_stub);
            mQuickImageSendContainer = (LinearLayout) quickViewStub.inflate();

            mQuickImageCtrl = new QuickImageCtrl(mComponent.getIMChatContext().getActivity(), mComponent, mQuickImageSendContainer);
            mQuickImageCtrl.setmSendMoreLayout(this);
        }

        mQuickImageCtrl.loadData();

        mQuickImageSendContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only one interceptor is kept: a later call replaces it, and null restores the items' own
     * click handling.
     */
    public void registerItemClickInterceptor(ItemClickInterceptor interceptor) {
        mItemClickInterceptor = interceptor;
    }

    /**
     * 条目点击事件实现类
     */
    public class OnItemClickListener implements AdapterView.OnItemClickListener {

        public OnItemClickListener() {
            super();
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
            // Relies on the adapter tagging each row with its ViewHolder and the holder's text
            // view with its item; a row whose item tag is null does nothing.
            SendMoreAdapter.ViewHolder viewHolder = (SendMoreAdapter.ViewHolder) view.getTag();
            IMBottomFunctionItem tag = (IMBottomFunctionItem) viewHolder.btnText.getTag();
            if (tag != null) {
                if (mItemClickInterceptor != null) {
                    mItemClickInterceptor.doInterceptor(tag, view);
                } else {
                    tag.onItemClick(view);
                }
            }
        }
    }
}
