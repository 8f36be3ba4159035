/*
 * A title bar that inflates its layout in the constructor and holds a left button, an icon list, a
 * scrolling search view and a search container. setData creates a NewCarHomeSearchPresenter,
 * passing this view as its ICarViewContract, and hands it those views to render the top-bar data.
 * pageType must be set before setData, because it is read only when the presenter is created.
 */
package com.dortefen.newcar.commonlib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.NewCarHomeSearchPresenter
import com.dortefen.newcar.home.data.bean.NewCarHomeTopBarBean
import com.dortefen.newcar.home.widget.flipper.NewCarHomeSearchScrollView

class TopSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    ICarViewContract {
    private var leftButton: ImageButton? = null
    private var topIconsRecyclerView: RecyclerView? = null
    private var searchScrollView: NewCarHomeSearchScrollView? = null
    private var llSearchContainer: LinearLayout? = null

    private var mSearchPresenter: NewCarHomeSearchPresenter? = null
    private var topBarInfo: NewCarHomeTopBarBean? = null
    /**
     * Passed to the presenter; null becomes an empty string.
     */
    var pageType: String? = null

    init {
        init(context)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.newcar_selection_title_layout, this, true)
        leftButton = findViewById(R.id.newcar_title_left_btn)
        topIconsRecyclerView = findViewById(R.id.listTopIcons)
        searchScrollView = findViewById(R.id.newsListSearch)
        llSearchContainer = findViewById<LinearLayout>(R.id.llSearchContainer)
    }

    fun setLeftButtonClickListener(listener: View.OnClickListener) {
        // The assertion relies on init having found the button; it throws if the layout has no
        // such id.
        leftButton!!.setOnClickListener(listener)
    }

    fun setData(topBarInfo: NewCarHomeTopBarBean) {
        // Each call builds a new presenter that replaces the previous one.
        mSearchPresenter = NewCarHomeSearchPresenter(this, pageType ?:"")
        mSearchPresenter!!.initSearchView(searchScrollView, null, topIconsRecyclerView, null, null)
        this.topBarInfo = topBarInfo
        // The bean is stored before the presenter uses it with the search container.
        mSearchPresenter?.updateTopBarData(topBarInfo, llSearchContainer)
    }

    /**
     * The presenter obtains its Context through this contract method.
     */
    override fun getViewContext(): Context {
        return context
    }
}
