/*
 * Shows a full-screen, swipeable gallery of car pictures with a "current/total" counter. initView
 * reads either a list ("pics") or a single picture ("pic") from the intent, copies it into picList
 * and hands that list to GalleryPagerAdapter. The pager is then moved to the "clickPos" index. The
 * page-change listener keeps the counter in step with the page the user lands on.
 * GalleryPagerAdapter inflates one zoomable image page per picture and picks its minimum scale
 * type from the picture's aspect ratio.
 */
package com.dortefen.newcar.home.activity

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dortefen.commons.picture.scaleview.WubaScaleImageView
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.widget.NoScrollViewPager1
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.data.bean.FocusItemPic
import com.dortefen.newcar.home.widget.NewCarSwipeBackLayout

class NewCarGalleryPicActivity : NewCarBaseActivity<ICarViewContract,CarMVPPresenter<out ICarViewContract>>() {

    /**
     * Backs both the pager adapter and the counter total, so the list passed to
     * GalleryPagerAdapter is this same instance.
     */
    private val picList = ArrayList<FocusItemPic>()
    override fun getLayoutId(): Int =
        R.layout.newcar_gallery_pic_activity

    override fun createPresenter(): CarMVPPresenter<out ICarViewContract> {
        return CarMVPPresenter<ICarViewContract>()
    }

    override fun initView() {
        val statusBarManager = StatusBarManager(this)
        statusBarManager.setStatusBarTint()
        statusBarManager.statusBarDarkFont(true)

        // Emptied first so that another call to initView does not append the same pictures a
        // second time.
        picList.clear()

        findViewById<ImageView>(R.id.iv_pic_return).setOnClickListener { finish() }
        val serializ = intent.getSerializableExtra("pic")
        // Any extra that is missing or of another type yields null, so a single picture is
        // optional.
        val focusItemPic: FocusItemPic? = if (serializ is FocusItemPic) serializ else null

        val serializs = intent.getSerializableExtra("pics")
        // Only the outer List type is checked here; the elements are taken to be FocusItemPic as
        // they are.
        val picList: List<FocusItemPic>? = if (serializs is List<*>) serializs as List<FocusItemPic> else null


        // Defaults to 0, the first page, when the caller passes no position.
        val clickPos = intent.getIntExtra("clickPos", 0)

        // A non-empty list wins over a single picture; if both are absent or empty, nothing is
        // loaded.
        if (picList != null && picList.isNotEmpty()) {
            this.picList.addAll(picList)
            // The counter is 1-based, e.g. clickPos 2 in a list of 5 shows "3/5".
            findViewById<TextView>(R.id.tv_pic_num).text = (clickPos + 1).toString() + "/" + picList.size
        } else if (focusItemPic != null) {
            this.picList.add(focusItemPic)
            // A lone picture always shows "1/1".
            findViewById<TextView>(R.id.tv_pic_num).text = 1.toString() + "/" + 1
        }

        // The adapter and listeners are attached only when at least one picture was loaded;
        // otherwise the pager stays empty and the counter keeps its layout text.
        if (this.picList.size > 0) {
            try {
                findViewById<NoScrollViewPager1>(R.id.vp_pics).adapter = GalleryPagerAdapter(this.picList, this)
                // The pager already starts on item 0, so it is only moved for other positions.
                if (clickPos != 0) {
                    findViewById<NoScrollViewPager1>(R.id.vp_pics).currentItem = clickPos
                }
                findViewById<NoScrollViewPager1>(R.id.vp_pics)
                    .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                        }

                        override fun onPageSelected(position: Int) {
                            // Qualified with this@ because the local picList declared in initView
                            // shadows the field inside this listener.
                            findViewById<TextView>(R.id.tv_pic_num).text = (position + 1).toString() + "/" + this@NewCarGalleryPicActivity.picList.size
                        }

                        override fun onPageScrollStateChanged(state: Int) {

                        }
                    })

                findViewById<NewCarSwipeBackLayout>(R.id.swipe_gallery_pic).setOnSwipeBackListener(object : NewCarSwipeBackLayout.SwipeBackListener {
                    override fun onViewPositionChanged(fractionScreen: Float) {

                    }

                    override fun onViewRelease(finalTop: Int, isViewRelease: Boolean) {

                    }

                    override fun onFinish() {

                    }
                })

            } catch (e: Exception) {
            }

        }
    }

    /**
     * Builds one page per FocusItemPic, with the inflated page view itself serving as the key
     * object that ViewPager tracks.
     */
    class GalleryPagerAdapter
    (private val list: List<FocusItemPic>, private val context: Context) : PagerAdapter() {

        override fun getCount(): Int {
            return list.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The key returned by instantiateItem is the page view, so a plain equality check
            // matches a page to its key.
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val pic = list[position]
            val view = LayoutInflater.from(context).inflate(
                R.layout.newcar_gallery_pic_item, container, false
            )
            val wbScaleImageView = view
                .findViewById<WubaScaleImageView>(R.id.wv_item_pic)

            wbScaleImageView.setImageUri(Uri.parse(pic.getPic()))

            // Very tall images get scale type 4 and all others get 1. For example, 600×2000 gives
            // 2000 > 1800, so 4; 600×1500 gives 1500 ≤ 1800, so 1.
            if (pic.getHeight() > pic.getWidth() * 3) {
                wbScaleImageView
                    .setMinimumScaleType(4)
            } else {
                wbScaleImageView
                    .setMinimumScaleType(1)
            }
            wbScaleImageView.setDoubleTapZoomScale(5.0f)
            wbScaleImageView.setMaxScale(10f)
            // Added at full size so each page fills the pager.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return view
        }

        // Removes exactly the view that instantiateItem returned for this position.
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            (container as ViewPager).removeView(`object` as View)
        }
    }
}
