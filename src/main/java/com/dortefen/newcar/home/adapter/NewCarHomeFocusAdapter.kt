/*
 * Binds a list of focus posts to a recycler adapter, one row per item, each drawn by
 * FocusViewHolder. A row shows an author line, a title and expandable body text, and a swipeable
 * pager of related lines with a dot indicator. It ends with either one sized picture or a grid of
 * up to nine. Data flows from focusList through getFeedItem into onBindView, which creates a
 * FocusPagerAdapter for the lines and a PicAdapter for the grid. The expand or collapse state is
 * written back onto each bean and reported to listener together with the row position.
 */
package com.dortefen.newcar.home.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dortefen.newcar.base.rv.NewCarBaseRVAdapter
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.rv.bean.NewCarFeedEmptyBean
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.base.widget.NoScrollGridView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.activity.NewCarGalleryPicActivity
import com.dortefen.newcar.home.data.bean.FocusItemLine
import com.dortefen.newcar.home.data.bean.FocusItemPic
import com.dortefen.newcar.home.data.bean.NewCarHomeFocusItem
import com.dortefen.newcar.home.widget.NewCarFocusIndicator
import com.dortefen.newcar.home.widget.NewCarReadMoreTextView
import com.dortefen.newcar.home.widget.NewCarReadMoreTextView.State.COLLAPSED
import com.dortefen.newcar.home.widget.NewCarReadMoreTextView.State.EXPANDED
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.wbrouter.core.WBRouter
import java.io.Serializable

/**
 * A null focusList is treated as an empty feed rather than an error.
 */
class NewCarHomeFocusAdapter(
        private val context: Context,
        private val focusList: List<NewCarHomeFocusItem>?
) : NewCarBaseRVAdapter<NewCarHomeFocusItem, Unit, String, NewCarFeedEmptyBean>(context) {
    /**
     * Each FocusViewHolder receives this value when getViewHolder creates it. Setting it later
     * does not reach holders that already exist.
     */
    var listener: ItemTextChangeListener? = null

    interface ItemTextChangeListener {
        /**
         * startTop and expandHeight are passed through unchanged from NewCarReadMoreTextView. pos
         * is the row position captured when the row was bound.
         */
        fun onItemStateChange(state: NewCarReadMoreTextView.State, startTop: Int, expandHeight: Int, pos: Int)
    }

    override fun getFeedItemCount() = focusList?.size ?: 0

    override fun getFeedItem(pos: Int): NewCarHomeFocusItem? {
        // A null list yields null, but a pos past the end of a non-null list throws, because get
        // does no bounds check.
        return focusList?.get(pos)
    }

    /**
     * A non-null parent gets the focus row layout. A null parent falls back to the base class's
     * empty view holder.
     */
    override fun getViewHolder(parent: ViewGroup?, type: Int): NewCarBaseVH<*> {
        parent?.run {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.newcar_home_focus_item, parent, false)
            return FocusViewHolder(view, listener)
        }
        return getEmptyViewHolder(parent)
    }

    override fun getFeedItemViewType(position: Int): Int {
        // Every feed row reports the same type, so all rows share one holder kind and can be
        // recycled into each other.
        return 1
    }

    /**
     * Views are looked up once per holder. Each stays nullable so a layout without a given id
     * simply skips that part of binding.
     */
    class FocusViewHolder(view: View, val listener: ItemTextChangeListener?) : NewCarBaseVH<NewCarHomeFocusItem>(view) {
        private val context: Context = view.context

        var vp: ViewPager? = view.findViewById(R.id.vp_lines)
        var author: WubaDraweeView? = view.findViewById(R.id.wv_author)
        var title: TextView? = view.findViewById(R.id.tv_title)
        var intro: TextView? = view.findViewById(R.id.tv_intro)
        var clAvatar: ConstraintLayout? = view.findViewById(R.id.cl_avatar)
        var contentTitle: TextView? = view.findViewById(R.id.tv_content_title)
        var content: NewCarReadMoreTextView? = view.findViewById(R.id.tv_content)
        var clPic: ConstraintLayout? = view.findViewById(R.id.cl_pic_layout)
        var wvPic: WubaDraweeView? = view.findViewById(R.id.wv_pic)
        var picTag: TextView? = view.findViewById(R.id.wv_pic_tag)
        var gvPic: NoScrollGridView? = view.findViewById(R.id.gv_pic)
        var indicator: NewCarFocusIndicator? = view.findViewById(R.id.vp_indicator)

        /**
         * With a null bean nothing is touched, so a recycled row keeps whatever the previous item
         * left on screen.
         */
        override fun onBindView(bean: NewCarHomeFocusItem?, position: Int) {
            if (bean != null) {
                if (bean.id.isNotEmpty()) {
                    // The tag is only overwritten for a non-empty id, so a recycled row can keep
                    // the previous item's id.
                    itemView.tag = bean.id
                }

                //如果作者信息为空
                if (bean.author == null) {
                    clAvatar?.visibility = View.GONE
                }
                // 作者行
                bean.author?.let {
                    // The author row is hidden when all three fields are blank. Title and intro
                    // text are still assigned below, so they never show stale values from a prior
                    // binding.
                    if (it.name.isBlank() &&
                            it.intro.isBlank() &&
                            it.avatar.isBlank()
                    ) {
                        clAvatar?.visibility = View.GONE
                    } else {
                        clAvatar?.visibility = View.VISIBLE
                    }
                    title?.text = it.name
                    intro?.text = it.intro
                    // The avatar is hidden on its own, so a name-only author still shows the text
                    // part of the row.
                    if (it.avatar.isBlank()) {
                        author?.visibility = View.GONE
                    } else {
                        author?.visibility = View.VISIBLE
                        author?.setImageURL(it.avatar)
                    }

                }

                // 标题
                if (bean.title.isBlank()) {
                    contentTitle?.visibility = View.GONE
                } else {
                    contentTitle?.visibility = View.VISIBLE
                    contentTitle?.text = bean.title
                }
                // The stored bean.state is reapplied on every bind, so a row scrolled away and
                // back keeps its expanded or collapsed look. Any value other than EXPANDED,
                // including the first-time default, collapses.
                if (!bean.content.isBlank()) {
                    //正文部分
                    when (bean.state) {
                        EXPANDED -> content?.setState(
                                EXPANDED,
                                true
                        )
                        else -> content?.setState(
                                COLLAPSED,
                                true
                        )
                    }
                    content?.text = bean.content
                    // The callback is replaced on each bind so it updates the current bean, not
                    // the one this view showed before. It reports the position this bind was
                    // given.
                    content?.changeListener = object : NewCarReadMoreTextView.TextChangeListener {
                        override fun onStateChange(state: NewCarReadMoreTextView.State, startTop: Int, expandHeight: Int) {
                            bean.state = state
                            listener?.onItemStateChange(state, startTop, expandHeight, position)
                        }
                    }
                } else {
                    content?.text = bean.content
                    // The listener is cleared so state changes on an empty body cannot write into
                    // an earlier bean.
                    content?.changeListener = null
                }

                val lines = bean.lines
                // A null or empty lines list hides both the pager and the indicator.
                if ((lines?.size ?: 0) > 0) {
                    lines?.run {
                        indicator?.visibility = View.VISIBLE
                        vp?.visibility = View.VISIBLE
                        //生成点
                        vp?.id = position + 1
                        // One dot is created per line, and the first dot is highlighted to match
                        // the new adapter's first page.
                        indicator?.updateIndicatorCounts(size)
                        indicator?.onPageSelected(0)
                        val adapter = FocusPagerAdapter(
                                this,
                                context,
                                bean.id
                        )
                        vp?.adapter = adapter
                        // A recycled pager would otherwise collect one more page listener on every
                        // bind.
                        vp?.clearOnPageChangeListeners()
                        //绑定侦听
                        vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                            }

                            override fun onPageScrollStateChanged(state: Int) {

                            }

                            override fun onPageSelected(position: Int) {
                                // Here size is the lines list size. Only pages within it move the
                                // indicator.
                                if (position < size) {
                                    indicator?.onPageSelected(position)
                                }
                            }
                        })
                    }
                    //相关车系、车型信息
                } else {
                    indicator?.visibility = View.GONE
                    vp?.visibility = View.GONE
                }
                //组图数据
                if (bean.pics == null || bean.lines?.isEmpty() == true) {
                    clPic?.visibility = View.GONE
                }


                //组图
                bean.pics?.let {
                    // At most nine pictures are used. A list of 12 shows only its first 9 in the
                    // grid.
                    val realPics = it.take(9)
                    when (realPics.size) {
                        1 -> {//单图
                            gvPic?.visibility = View.GONE
                            clPic?.visibility = View.VISIBLE
                            wvPic?.visibility = View.VISIBLE
                            picTag?.visibility = View.GONE
                            val pic = realPics[0]
                            val lp = wvPic?.layoutParams
                            // On a 1080 px wide screen, a 600x1200 portrait picture gets width
                            // 432. Its 2.0 ratio exceeds 4/3, so the height is capped at 576. A
                            // 600x700 picture gives 432*700/600 = 504. The integer math runs left
                            // to right.
                            if (pic.height > pic.width) {
                                lp?.width = ScreenUtils.getScreenWidth(context) * 2 / 5
                                if (pic.height.toFloat() / pic.width > 4F / 3F) {
                                    lp?.height = ScreenUtils.getScreenWidth(context) * 2 / 5 * 4 / 3
                                } else {
                                    lp?.height = (ScreenUtils.getScreenWidth(context) * 2 / 5
                                            * pic.height / pic.width)
                                }
                                // Very tall pictures show the tag. For example, 300x1000 qualifies
                                // because 1000 > 900.
                                if (pic.height > pic.width * 3) {
                                    picTag?.visibility = View.VISIBLE
                                }
                            } else if (pic.height <= pic.width && pic.width > 0) {
                                lp?.width = ScreenUtils.getScreenWidth(context) * 2 / 3
                                lp?.height =  (ScreenUtils.getScreenWidth(context) * 2 / 3 * pic.height / pic.width)
                            }
                            wvPic?.layoutParams = lp
                            // Center crop fills the computed box, trimming any part of the picture
                            // outside the capped 4/3 height.
                            wvPic?.scaleType = ImageView.ScaleType.CENTER_CROP
                            wvPic?.setImageURL(pic.pic)
                            wvPic?.setOnClickListener {
                                val infoMap = HashMap<String, Any?>()
                                infoMap.put("ID", bean.id)
                                // A click is logged with the post id before the full-size viewer
                                // opens.
                                NewCarActionLogUtils.writeActionLog(
                                        context,
                                        "newcar-carnews",
                                        "post-pic-click",
                                        NewCarConfigStrategy.mCateId,
                                        infoMap
                                )
                                //大图
                                val intent = Intent(context, NewCarGalleryPicActivity::class.java)
                                // A single picture is sent under "pic". The grid sends its whole
                                // list under "pics" with an index instead.
                                intent.putExtra("pic", pic)
                                context.startActivity(intent)
                            }
                        }
                        in 2..9 -> {//2-9张图
                            clPic?.visibility = View.VISIBLE
                            gvPic?.visibility = View.VISIBLE
                            wvPic?.visibility = View.GONE
                            picTag?.visibility = View.GONE
                            // A new PicAdapter is built on every bind, so the grid always reflects
                            // the current bean's pictures.
                            gvPic?.adapter =
                                    PicAdapter(realPics, context, bean.id)

                        }
                        // An empty pictures list hides the whole block.
                        0 -> clPic?.visibility = View.GONE
                        else -> clPic?.visibility = View.GONE
                    }
                }
            }
        }

        override fun onViewCreated(view: View?) {

        }

        override fun onViewRecycled() {

        }
    }

    /**
     * Supplies one page per related line. The post id is kept only to tag click logs.
     */
    class FocusPagerAdapter(
            private val lineList: List<FocusItemLine>,
            private val context: Context,
            private val id: String
    ) : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // The key returned from instantiateItem is the page view itself, so a page matches
            // only its own view.
            return view == obj
        }

        override fun getCount(): Int {
            return lineList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val lineItem = lineList[position]
            // A fresh view is inflated for every page, and none is reused after destroyItem.
            val view = View.inflate(context, R.layout.newcar_home_focus_lines_item, null)
            val name = view.findViewById<TextView>(R.id.tv_lines_title)
            name?.run {
                text = lineItem.name
            }
            val icon = view.findViewById<WubaDraweeView>(R.id.today_news_icon)
            icon?.run {
                setImageURL(lineItem.icon)
            }
            val showPrice = lineItem.showPrice
            // Both price views appear only for a non-null, non-empty showPrice. The unit view
            // shows showPricePre as its text.
            if (!showPrice.isNullOrEmpty()) {
                view.findViewById<TextView>(R.id.tv_lines_price_unit)?.run {
                    visibility = View.VISIBLE
                    text = lineItem.showPricePre
                }
                view.findViewById<TextView>(R.id.tv_lines_price)?.run {
                    visibility = View.VISIBLE
                    // The price text is styled through setFont at size 14.
                    setFont(context, this, showPrice, 14f)
                }
            } else {
                view.findViewById<TextView>(R.id.tv_lines_price_unit)?.visibility = View.GONE
                view.findViewById<TextView>(R.id.tv_lines_price)?.visibility = View.GONE
            }
            view.findViewById<ConstraintLayout>(R.id.cl_focus_line_root)?.run {
                setOnClickListener {
                    // A line with a null or empty action ignores clicks. Otherwise the click is
                    // logged, then WBRouter navigates to the action.
                    lineItem.action?.let {
                        if (it.isNotEmpty()) {
                            val infoMap = HashMap<String, Any?>()
                            infoMap.put("ID", this@FocusPagerAdapter.id)
                            NewCarActionLogUtils.writeActionLog(
                                    this@FocusPagerAdapter.context,
                                    "newcar-carnews",
                                    "post-line-click",
                                    NewCarConfigStrategy.mCateId,
                                    infoMap
                            )
                            WBRouter.navigation(this@FocusPagerAdapter.context, lineItem.action)
                        }
                    }
                }
            }
            // The view must be added to the container and returned as the key. isViewFromObject
            // compares against it, and destroyItem casts it back to remove it.
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (container as ViewPager).removeView(obj as View)
        }
    }

    /**
     * Feeds the two-to-nine picture grid, with one cell per entry in picList. The post id is used
     * only in click logs.
     */
    class PicAdapter(
            private val picList: List<FocusItemPic>,
            private val context: Context,
            private val id: String
    ) : BaseAdapter() {
        override fun getItem(position: Int): FocusItemPic {
            return picList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * convertView is ignored, so every call inflates a new cell.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val picItem = getItem(position)
            val view = View.inflate(context, R.layout.newcar_home_focus_pic_item, null)
            val pic = view.findViewById<WubaDraweeView>(R.id.gv_item_pic)
            pic.run {
                // A cell whose pic is null or empty stays blank and cannot be clicked.
                if (!picItem.pic.isNullOrEmpty()) {
                    setImageURL(picItem.pic)
                    // The post runs after layout, when the cell's width is known. Height is then
                    // set equal to width, so a 300 px wide cell becomes 300x300.
                    post {
                        val width = pic.width
                        pic.layoutParams?.run {
                            this.width = width
                            this.height = width
                            pic.layoutParams = this
                        }
                    }
                    setOnClickListener {
                        val infoMap = HashMap<String, Any?>()
                        infoMap.put("ID", this@PicAdapter.id)
                        NewCarActionLogUtils.writeActionLog(
                                this@PicAdapter.context,
                                "newcar-carnews",
                                "post-pic-click",
                                NewCarConfigStrategy.mCateId,
                                infoMap
                        )
                        //大图
                        val intent = Intent(this@PicAdapter.context, NewCarGalleryPicActivity::class.java)
                        // The viewer receives every grid picture plus the tapped index. Tapping
                        // the third cell sends clickPos 2.
                        intent.putExtra("pics", picList as Serializable)
                        intent.putExtra("clickPos", position)
                        this@PicAdapter.context.startActivity(intent)
                    }
                }
            }
            return view
        }

        /**
         * The count matches picList, so one cell is made for each picture.
         */
        override fun getCount(): Int {
            return picList.size
        }
    }
}
