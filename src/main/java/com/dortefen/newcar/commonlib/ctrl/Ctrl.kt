/*
 * Base for list item controllers, each holding one data item, a root view and a map of string jump
 * parameters. createView builds the view on the first call, from getLayoutView or else
 * getLayoutId, and afterwards reuses rootView. setHolderRootView adopts an existing view instead.
 * bindView calls onBindView only once a view exists, and stops calling it once a subclass returns
 * true.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class Ctrl<T>(val mContext : Context) {
    private var mData : T? = null
    /**
     * The hash of the runtime class name, so every instance of the same subclass reports the same
     * item type unless getItemType is overridden.
     */
    private val mItemType = javaClass.name.hashCode()

    private val mJumpParams by lazy {
        HashMap<String, String>()
    }

    fun addJumpParams(params : HashMap<String, String>) {
        mJumpParams.putAll(params)
    }

    fun addJumpParams(paramKey : String, param : String) {
        mJumpParams.put(paramKey, param)
    }

    fun getJumpParams(paramsKey : String) : String? {
        return mJumpParams[paramsKey]
    }

    fun onCreate() {

    }

    open fun getItemType() : Int {
        return mItemType
    }

    fun setData(data : T?) {
        mData = data
    }

    fun getData() : T? {
        return mData
    }

    fun createView(parent : ViewGroup?) : View {
        if(rootView == null) {
            rootView = onCreateView(mContext, parent)
            isCreatedView = true
        } else {
            // A View can have only one parent, so the cached view is detached from its old one
            // before it is returned for reuse.
            if(rootView!!.parent != null) {
                (rootView!!.parent as ViewGroup).removeView(rootView)
            }
        }
        return rootView!!
    }

    fun setHolderRootView(view : View) {
        rootView = view
        initView(view)
        isCreatedView = true
    }

    protected open fun onCreateView(context : Context, parent : ViewGroup?) : View {
        var layoutView = getLayoutView()
        // A view from getLayoutView takes precedence. The layout id is inflated without attaching,
        // so the caller adds the view to its parent.
        if(layoutView == null) {
            layoutView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false)
        }
        initView(layoutView!!)
        return layoutView
    }

    protected open fun getLayoutId() : Int {
        return 0
    }

    protected open fun getLayoutView() : View? {
        return null
    }

    var isBindView : Boolean = false
    fun bindView(position : Int) {
        // Calling setData after a successful bind does not rebind, because isBindView stays true
        // until it is reset.
        if(!isCreatedView) return
        if(isBindView) return
        isBindView = onBindView(mData, position)
    }


    protected abstract fun initView(view : View)

    //true 标明已经绑定过了
    protected abstract fun onBindView(data : T?, position: Int) : Boolean

    var isCreatedView : Boolean = false
        private set

    protected var rootView : View? = null
}
