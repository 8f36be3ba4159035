/*
 * Shows a feed of cards that the presenter loads a page at a time, and manages one shared collapse
 * button for whichever expanded card runs past the bottom of the screen. initView computes two
 * screen heights that the scroll listener, the item-state callback and the button click handler
 * all compare card positions against. collapseCtrl holds the button's visibility and the position
 * it was shown for. Item-text callbacks reach this fragment only after setAdapter registers it as
 * the adapter's listener.
 */
package com.dortefen.newcar.home.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.widget.NewCarFeedRecyclerView
import com.dortefen.newcar.base.widget.slidetab.NewCarTagTabBean
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.adapter.NewCarHomeFocusAdapter
import com.dortefen.newcar.home.adapter.NewCarHomeFocusAdapter.ItemTextChangeListener
import com.dortefen.newcar.home.ctrl.NewCarHomeCollapseCtrl
import com.dortefen.newcar.home.ctrl.NewCarHomeCollapseCtrl.CollapseButtonListener
import com.dortefen.newcar.home.mvp.NewCarFocusContract
import com.dortefen.newcar.home.presenter.NewCarFocusPresenter
import com.dortefen.newcar.home.widget.NewCarReadMoreTextView
import com.dortefen.newcar.home.widget.NewCarReadMoreTextView.State
import com.dortefen.newcar.seriesdetail.utils.CarItemDecoration
import kotlinx.android.synthetic.main.newcar_home_focus_list_fragment.*

class NewCarFocusFragment : NewCarHomeBaseFragment<ICarViewContract, NewCarFocusPresenter>(), NewCarFocusContract.IView, NewCarFeedRecyclerView.OnLoadMoreListener, ItemTextChangeListener, CollapseButtonListener {
    // Read lazily from the "tab" argument; it is null when there are no arguments or the key is
    // absent.
    private val mTab by lazy { arguments?.getSerializable("tab") as NewCarTagTabBean.Tab? }

    // Its listener is set to this fragment in initView, so button clicks arrive at
    // onCollapseButtonClick.
    var collapseCtrl: NewCarHomeCollapseCtrl = NewCarHomeCollapseCtrl()
    private var scrollHeight: Int = 0
    private var realHeight: Int = 0
    private var layoutManager: LinearLayoutManager? = null
    override fun createPresenter(): NewCarFocusPresenter {
        return NewCarFocusPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_home_focus_list_fragment
    }

    override fun getViewContext(): Context? {
        return context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        collapseCtrl.listener = this
        // This is the screen y of the visible bottom edge: screen height plus status bar minus
        // 48dp. For example, with a 2000px screen, an 80px status bar and 48dp at 144px, it is
        // 1936. scrollHeight is 55dp higher, so 1936 - 165 = 1771.
        realHeight = ScreenUtils.getScreenHeight(context) + ScreenUtils.getStatusHeight(context) - ScreenUtils.dip2px(context, 48f)
        scrollHeight = realHeight - ScreenUtils.dip2px(context, 55f)
        layoutManager = LinearLayoutManager(context)
        rv_focus_content.setLayoutManager(layoutManager)
        rv_focus_content.addItemDecoration(CarItemDecoration().apply {
            setEnumType(CarItemDecoration.RecyclerViewDecorationType.FOCUS_TAG)
            setItemMargin(DisplayUtil.dip2px(context, 15f), 0, DisplayUtil.dip2px(context, 15f), DisplayUtil.dip2px(context, 15f))
        })
        rv_focus_content.setOnLoadMoreListener(this)
        // Keeps up to 10 off-screen item views cached.
        rv_focus_content.setItemViewCacheSize(10)
        rv_focus_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //未在滚动的状态下对当前已加载item的展开状态进行处理
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // By default, the card taken to cross the bottom edge is the last visible one.
                    var itemPosition = (recyclerView.getLayoutManager() as LinearLayoutManager?)!!.findLastVisibleItemPosition()
                    //滚动到顶部附近时，以跨越屏幕底部的前两个item为准
                    if (itemPosition <= 2) {
                        // A card crosses the edge when its top is above realHeight and it is
                        // taller than the space left. For example, a top of 1500 and a height of
                        // 600 give 1936 - 1500 = 436 < 600. Position 1 is checked after 0, so it
                        // wins when both cross.
                        var view = layoutManager?.findViewByPosition(0)
                        if (null != view) {
                            var location = intArrayOf(0, 0)
                            view.getLocationOnScreen(location)
                            if (realHeight > location[1] && realHeight - location[1] < view.height) {
                                itemPosition = 0
                            }
                        }
                        view = layoutManager?.findViewByPosition(1)
                        if (null != view) {
                            var location = intArrayOf(0, 0)
                            view.getLocationOnScreen(location)
                            if (realHeight > location[1] && realHeight - location[1] < view.height) {
                                itemPosition = 1
                            }
                        }
                    }
                    // Only positions inside the adapter's range are checked. Views that are not
                    // CardView are skipped, so the button keeps its current state.
                    if (itemPosition >= 0 && itemPosition < (rv_focus_content.getAdapter()?.getItemCount() ?: 0)) {
                        val view = layoutManager?.findViewByPosition(itemPosition)
                        if (view is CardView) {
                            val location = intArrayOf(0, 0)
                            view.findViewById<NewCarReadMoreTextView>(R.id.tv_content).getLocationOnScreen(location)
                            // The button is shown only when the text is expanded, its top is above
                            // scrollHeight and it extends below realHeight. In every other case it
                            // is hidden.
                            if (view.findViewById<NewCarReadMoreTextView>(R.id.tv_content).isExpanded() && scrollHeight > location[1] && view.findViewById<NewCarReadMoreTextView>(R.id.tv_content).height > realHeight - location[1]) {
                                if (!collapseCtrl.isVisible()) {
                                    collapseCtrl.setVisibleState(View.VISIBLE, itemPosition)
                                }
                            } else {
                                if (collapseCtrl.isVisible()) {
                                    collapseCtrl.setVisibleState(View.GONE, itemPosition)
                                }
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    override fun initData() {
        // Requests the first page, falling back to an empty string when the from-code is null.
        presenter?.refreshData("refresh", NewCarConfigStrategy.mFromCode ?: "", "0")
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // isCurrent is not used here. The safe call covers the case where the view is already gone.
    override fun goTop(isCurrent: Boolean) {
        rv_focus_content?.scrollToPosition(0)
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?): RecyclerView {
        (adapter as NewCarHomeFocusAdapter).listener = this
        rv_focus_content.setAdapter(adapter)
        return rv_focus_content
    }

    override fun onLoadMore() {
        presenter?.loadMoreData()
    }

    // An expanded card shows the button when its content is taller than the space from startTop to
    // realHeight. For example, a startTop of 800 leaves 1136, so an expandHeight of 1500 shows it.
    // A collapsed card hides it, and other states are ignored.
    override fun onItemStateChange(state: State, startTop: Int, expandHeight: Int, pos: Int) {
        when (state) {
            State.EXPANDED -> {
                if (null != layoutManager && pos >= 0 && pos < (rv_focus_content.getAdapter()?.getItemCount() ?: 0)) {
                    layoutManager!!.findViewByPosition(pos)
                    if (expandHeight > realHeight - startTop) {
                        collapseCtrl.setVisibleState(View.VISIBLE, pos)
                    } else if (collapseCtrl.isVisible()) {
                        collapseCtrl.setVisibleState(View.GONE, pos)
                    }
                }
            }
            State.COLLAPSED -> {
                if (collapseCtrl.isVisible()) {
                    collapseCtrl.setVisibleState(View.GONE, pos)
                }
            }
            else -> {
            }
        }
    }

    override fun onCollapseButtonClick() {
        if (null != layoutManager) {
            // Prefers the position the button was shown for and falls back to the last visible
            // item.
            val itemPosition = if (null != collapseCtrl.currentPos) collapseCtrl.currentPos!! else layoutManager!!.findLastVisibleItemPosition()
            if (itemPosition >= 0 && itemPosition < (rv_focus_content.getAdapter()?.getItemCount() ?: 0)) {
                val view = layoutManager!!.findViewByPosition(itemPosition)
                if (null != view) {
                    if (view.findViewById<NewCarReadMoreTextView>(R.id.tv_content).isExpanded()) {
                        view.findViewById<NewCarReadMoreTextView>(R.id.tv_content).collapse()
                    }
                }
                //日志
                val map = hashMapOf<String, Any>()
                // The ID is the view's tag, or an empty string when the view is no longer laid
                // out.
                map.put("ID", view?.tag ?: "")
                // The log is written whether or not a card was actually collapsed, as long as the
                // position is in range.
                NewCarActionLogUtils.writeActionLog(context, "newcar", "post-fold-quick", NewCarConfigStrategy.mCateId, map)
                if (collapseCtrl.isVisible()) {
                    collapseCtrl.setVisibleState(View.GONE, itemPosition)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
