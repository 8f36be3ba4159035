/*
 * Wraps a host view hierarchy in a DrawerLayout and shows a selector panel as its sliding drawer.
 * setupWithContainerView must run first: it inflates the drawer layout, moves either the given
 * parent or the activity content's children into the drawer's content area, sizes the drawer and
 * places a custom or default view in the drawer container. show then navigates, which pushes a
 * WubaDrawerSelectorController when the controller stack is empty, and opens the drawer. The
 * controller reports selection changes to a listener that keeps selectedSelections in sync and
 * forwards a copy to the selected listener. Closing the drawer empties the controller stack and
 * fires the dismiss listener.
 */
package com.dortefen.ui.component.selector.drawer

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.annotation.LayoutRes
import androidx.drawerlayout.widget.DrawerLayout

import com.dortefen.ui.R
import com.dortefen.ui.component.selector.base.WubaBaseSelector
import com.dortefen.ui.component.selector.base.dialog.WubaTransitionDialog
import com.dortefen.ui.component.selector.drawer.controller.WubaDrawerSelectorController
import com.dortefen.ui.component.selector.drawer.model.WubaBaseDrawerSelectorModel
import com.dortefen.ui.component.selector.drawer.model.getSelectedItem
import com.dortefen.ui.utils.Logger
import com.dortefen.ui.utils.getStatusBarHeight
import com.dortefen.ui.utils.getWindowSize

class WubaDrawerSelector<T : WubaBaseDrawerSelectorModel<T>>(context: Context) :
    WubaBaseSelector<T>(context), WubaTransitionDialog.TransitionDialogListener,
    DrawerLayout.DrawerListener {

    /**
     * Inflated once per instance; its root container is what onCreateView returns and what is
     * placed in the drawer when no custom content is set.
     */
    private val mContentView: View = View.inflate(context, R.layout.sys_victrl_drawer_selector_root_layout, null)

    private var mDrawerDialog: Dialog? = null

    private var mDrawerLayout: DrawerLayout? = null

    private var mDrawerContentView: FrameLayout? = null//drawer内容显示区域

    private var mDrawerSelectorContainer: FrameLayout? = null//drawer选择器显示区域

    private var mDrawerSelectorContentView: View? = null

    private var mParentView: ViewGroup? = null

    /**
     * When true, findRootView uses the activity's android.R.id.content instead of mParentView, and
     * that root's children are moved into the drawer.
     */
    private var mAttachToActivityRoot = false

    /**
     * Holds DIRECTION_LEFT or DIRECTION_RIGHT; getDrawerDirection turns it into the gravity the
     * DrawerLayout uses.
     */
    private var mDirection = DIRECTION_RIGHT

    private val mContentContainerView: FrameLayout
    /**
     * The current selection in the order items were reported; callers only ever receive copies of
     * it.
     */
    private val selectedSelections = mutableListOf<T>()
    private val mControllerChangedListener =
        object :
            WubaDrawerSelectorController.OnSelectorChangedListener<T> {
            override fun onSelectionChanged(selectedItems: List<T>?, unSelectedItems: List<T>?, allItems: T?) {
                // Both lists null or empty means a full resync: the selection is rebuilt from
                // allItems' selected items, or cleared when allItems is null.
                if (selectedItems.isNullOrEmpty() && unSelectedItems.isNullOrEmpty()) {
                    val listSelectedItem = allItems?.getSelectedItem() ?: emptyList()
                    selectedSelections.clear()
                    selectedSelections.addAll(listSelectedItem)
                }
                // Items are appended as reported, and the removal below deletes one equal entry
                // for each unselected item.
                if (!selectedItems.isNullOrEmpty()) {
                    selectedItems.forEach {
                        selectedSelections.add(it)
                    }
                }
                if (!unSelectedItems.isNullOrEmpty()) {
                    unSelectedItems.forEach {
                        selectedSelections.remove(it)
                    }
                }
                // Listeners are notified after every change, including a resync.
                dispatchSelectedListener()
            }
        }

    init {
        mContentContainerView = mContentView.findViewById(R.id.sys_victrl_selector_root_container)
        mContentContainerView.setOnClickListener {
            // 拦截点击
        }
        setupButtonBar(mContentView)
    }

    override fun navigate(bundle: Bundle?, isSetAnimation: Boolean, showNext: Boolean) {
        // A controller already on the stack means this is a reopen, so the stack is popped back to
        // its top-level controller; otherwise a new controller is built, and the cast throws if
        // selectorModel is null.
        if (controllerStack?.peekController() != null) {
            controllerStack?.popTillTop()
        } else {
            val drawerSelectorController =
                WubaDrawerSelectorController(this, (selectorModel as WubaBaseDrawerSelectorModel<T>))
            drawerSelectorController.setOnSelectorChangedListener(mControllerChangedListener)
            controllerStack?.pushController(
                drawerSelectorController, isSetAnimation, showNext
            )
        }
    }

    private fun dispatchSelectedListener() {
        // Nothing is dispatched while selectorModel is null.
        mOnSelectorSelectedListener?.onSelectorSelected(selectedSelections.toList(), selectorModel ?: return)
    }

    override fun onCreateView(): View {
        return mContentView.findViewById(R.id.sys_victrl_selector_root_container)
    }

    override fun show() {
        init()
        // navigate runs before openDrawer, so the controller exists when the slide starts, and the
        // show listener fires last.
        navigate(null, true, true)
        mDrawerLayout?.openDrawer(getDrawerDirection())
        dispatchShowListener()
    }

    override fun reset() {
        // Only the top controller's selection is cleared; listeners then receive an empty list.
        val controller = controllerStack?.peekController()
        controller?.unSelectAll()
        selectedSelections.clear()
        dispatchSelectedListener()
    }

    override fun dismiss() {
        closeDrawerSelector()
    }

    override fun isShowing(): Boolean {
        // False when setupWithContainerView has not yet created a drawer, since mDrawerLayout is
        // then null.
        val show = mDrawerLayout?.isDrawerOpen(getDrawerDirection()) == true
        if (show) return show
        return false
    }

    override fun setTransparencyBar(transparencyBar: Boolean): WubaDrawerSelector<T> {
        // The status bar height as top padding keeps content below a transparent status bar.
        val paddingTop = if (transparencyBar) getStatusBarHeight(context) else 0
        mContentContainerView.setPadding(0, paddingTop, 0, 0)
        return this
    }


    fun getSelectedItems(): List<T> = selectedSelections.toList()

    fun getCurrSelectorModel(): T? {
        return selectorModel
    }

    fun setDrawerDirection(direction: Int) {
        mDirection = direction
        mDrawerSelectorContainer?.also {
            // DrawerLayout reads this gravity to pick the edge the drawer slides from; before
            // setup the container is null, so only mDirection is stored and it is applied during
            // setupWithContainerView.
            val layoutParams = it.layoutParams as DrawerLayout.LayoutParams
            layoutParams.gravity = getDrawerDirection()
            it.layoutParams = layoutParams
        }
    }

    /**
     * Order matters: inflating creates the container, gravity is set so setupDrawerSize can tell
     * horizontal from vertical, the host views are moved in, and only then is the content added.
     */
    fun setupWithContainerView(parent: ViewGroup, attachToActivityRoot: Boolean): WubaDrawerSelector<T> {
        mParentView = parent
        mAttachToActivityRoot = attachToActivityRoot
        val drawerLayout = generateDrawerLayout()
        setDrawerDirection(mDirection)
        mDrawerLayout = drawerLayout
        setupDrawerLayout(drawerLayout)
        setupDrawerSize()
        addContentViewToContainer()
        mDrawerSelectorContainer?.visibility = View.VISIBLE
        return this
    }

    private fun generateDrawerLayout(): DrawerLayout {
        val drawerLayout =
            LayoutInflater.from(context).inflate(R.layout.sys_victrl_drawer_layout, null, false)
        // Later steps that find these views null quietly do nothing.
        mDrawerContentView = drawerLayout.findViewById(R.id.sys_victrl_drawer_content)
        mDrawerSelectorContainer = drawerLayout.findViewById(R.id.sys_victrl_drawer_selector_container)
        return drawerLayout as DrawerLayout
    }

    private fun setupDrawerLayout(drawerLayout: DrawerLayout) {
        attachDrawerLayout(drawerLayout)

        // The selector listens to its own drawer so onDrawerClosed can reset the controller stack.
        drawerLayout.addDrawerListener(this)
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {}

            override fun onDrawerClosed(drawerView: View) {}

            override fun onDrawerStateChanged(newState: Int) {}
        })
    }

    private fun setupDrawerSize() {
        mDrawerSelectorContainer?.also {
            // Horizontal: width is 325/375 of the window width. Vertical: height is 70% of the window height.
            val layoutParams = it.layoutParams as DrawerLayout.LayoutParams
            // Example: a 1080-pixel-wide window gives 1080 * 325 / 375 = 936 pixels of width; a
            // 2000-pixel-tall window in the vertical case gives 1400 pixels of height.
            if (Gravity.isHorizontal(layoutParams.gravity)) {
                val ratio = 325.0f / 375.0f
                val width = (getWindowSize(context).x * ratio).toInt()
                if (width > 0) {
                    val lp = it.layoutParams
                    lp.width = width
                    it.layoutParams = lp
                }
            } else {
                val height = (getWindowSize(context).y * 0.7f).toInt()
                if (height > 0) {
                    val lp = it.layoutParams
                    lp.height = height
                    it.layoutParams = lp
                }
            }
        }
    }

    private fun attachDrawerLayout(drawerLayout: DrawerLayout) {
        val rootView = findRootView()
        // Without a root there is nothing to wrap, and the drawer layout is never added to the
        // hierarchy.
        if (rootView == null) {
            return
        }
        if (mAttachToActivityRoot) {
            attachDrawerLayoutToActivityRoot(rootView, drawerLayout)
            return
        }

        // The parent view is taken out of its own parent, becomes the drawer's full-size main
        // content, and the drawer layout is appended to the former grandparent rather than
        // inserted at the old index.
        val parent = rootView.parent
        if (parent !is ViewGroup) {
            return
        }
        parent.removeView(rootView)
        val layoutParams = ViewGroup.LayoutParams(-1, -1)
        mDrawerContentView?.addView(rootView, layoutParams)
        parent.addView(drawerLayout)
    }

    private fun attachDrawerLayoutToActivityRoot(rootView: ViewGroup, drawerLayout: DrawerLayout) {
        // Children are collected first because removeAllViews detaches them; they are re-added to
        // the drawer content in their original order, keeping only width and height from their old
        // params.
        val childViews = mutableListOf<View>()
        if (rootView.childCount > 0) {
            for (i in 0 until rootView.childCount) {
                val view = rootView.getChildAt(i)
                childViews.add(view)
            }
        }
        rootView.removeAllViews()
        val layoutParams = ViewGroup.LayoutParams(-1, -1)
        rootView.addView(drawerLayout, layoutParams)

        if (childViews.size > 0) {
            childViews.forEach {
                val params = if (it.layoutParams != null) {
                    ViewGroup.LayoutParams(it.layoutParams)
                } else {
                    ViewGroup.LayoutParams(-1, -1)
                }
                mDrawerContentView?.addView(it, params)
            }
        }
    }

    private fun findRootView(): ViewGroup? {
        try {
            // The activity root is used only when context is an Activity; otherwise, or if the
            // lookup throws, mParentView is returned.
            if (mAttachToActivityRoot && context is Activity) {
                return (context as Activity).findViewById(android.R.id.content)
            }
        } catch (e: Exception) {
            Logger.e("WubaDrawerSelector#findRootView", e)
        }
        return mParentView
    }

    fun setDrawerContentView(@LayoutRes layoutId: Int): WubaDrawerSelector<T> {
        // Inflating against the container without attaching gives the view layout params from the
        // container without adding it yet.
        val derivedContentView = LayoutInflater.from(context).inflate(layoutId, mDrawerSelectorContainer, false)
        return setDrawerContentView(derivedContentView)
    }

    fun setDrawerContentView(contentView: View?): WubaDrawerSelector<T> {
        if (contentView == null) {
            return this
        }

        mDrawerSelectorContentView = contentView
        addContentViewToContainer()
        return this
    }


    private fun addContentViewToContainer() {
        // Runs from both setupWithContainerView and setDrawerContentView; before setup the
        // container is null, so a custom view is only stored and gets added during setup.
        if (mDrawerSelectorContainer == null) {
            return
        }

        var contentView = mDrawerSelectorContentView
        if (contentView == null) {
            contentView = mContentView
            // 未设置自定义内容时使用默认的选择器视图
            mContentContainerView.addView(generateDefaultContentView())
        }
        val lp = ViewGroup.LayoutParams(-1, -1)
        // The container holds a single child, so any earlier content is removed first.
        mDrawerSelectorContainer?.removeAllViews()
        mDrawerSelectorContainer?.addView(contentView, lp)
    }

    private fun generateDefaultContentView(): View {
        val drawerSelectorController = WubaDrawerSelectorController(this, (selectorModel as WubaBaseDrawerSelectorModel<T>))
        // createView must return a view; a null result throws here.
        return drawerSelectorController.createView()!!
    }

    // close drawer.
    private fun closeDrawerSelector() {
        if (mDrawerLayout == null) {
            return
        }
        try {
            // Closing only when open means onDrawerClosed, and with it the dismiss listener,
            // follows a real close.
            val gravity = getDrawerDirection()
            if (mDrawerLayout?.isDrawerOpen(gravity) == true) {
                mDrawerLayout?.closeDrawer(gravity)
            }
        } catch (e: Exception) {
            Logger.e("WubaDrawerSelector#closeDrawerRight catch exception", e)
        }
    }

    /**
     * Shows the first child of the given view group in a dialog entering from the end.
     * @param wrapperLive
     */
    private fun showDrawerDialog(wrapperLive: ViewGroup?) {
        mDrawerDialog = Dialog(context)
        val liveLayout = wrapperLive?.getChildAt(0)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // remove from the original parent
        wrapperLive?.removeAllViews()
        /**
         * dialog的window属性
         */
        mDrawerDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)//去除titlebar

        // With a null or empty wrapperLive the dialog is still shown, just without a content view.
        if (liveLayout != null) {
            mDrawerDialog?.setContentView(liveLayout, layoutParams)
        }
        val dialogWindow = mDrawerDialog?.window
        dialogWindow?.setBackgroundDrawable(ColorDrawable(0))
        // Content width with full height, pinned to the end edge below, makes the dialog look like
        // a side drawer.
        dialogWindow?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialogWindow?.setWindowAnimations(R.style.WubaTheme_Anim_RightEnter)
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.END
        mDrawerDialog?.window?.attributes = lp
        mDrawerDialog?.setCanceledOnTouchOutside(true)
        mDrawerDialog?.show()
    }

    private fun getDrawerDirection(): Int {
        // Any value other than DIRECTION_LEFT, including unknown ints, gives Gravity.END.
        return if (mDirection == DIRECTION_LEFT) Gravity.START else Gravity.END
    }

    override fun onDrawerClosed(drawerView: View) {
        // Emptying the stack makes the next show push a fresh controller instead of popping back
        // to an old one.
        controllerStack?.popTillTop()
        controllerStack?.clear()
        dispatchDismissListener()
    }

    override fun onDrawerOpened(drawerView: View) {}

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

    override fun onDrawerStateChanged(newState: Int) {}


    companion object {
        const val DIRECTION_LEFT = 0
        const val DIRECTION_RIGHT = 1
    }

}
