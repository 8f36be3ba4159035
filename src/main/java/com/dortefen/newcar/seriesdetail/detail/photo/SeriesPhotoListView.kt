/*
 * A vertical RecyclerView that lists photos grouped by car model, delegating rendering to
 * SeriesPhotoListViewAdapter and reading and writing the adapter's load-more flags. Setting data
 * checks that every model type is unique and non-blank, then hands the adapter only the items that
 * have photos. Scrolling to the end calls the load-more callback and marks the status LOADING. The
 * caller must call loadMoreFinish to move the status on before another load can fire.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 车系图片列表，适合展示 多个车型的图片，也可以只展示一个车型的图片
 */
class SeriesPhotoListView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) :
  RecyclerView(context, attrs, defStyleAttr) {

  private val adapter: SeriesPhotoListViewAdapter

  init {
    layoutManager = LinearLayoutManager(context)
    adapter = SeriesPhotoListViewAdapter()
    setAdapter(adapter)

    addOnScrollListener(object : OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val itemCount = layoutManager.itemCount
        var lastPosition = layoutManager.findLastVisibleItemPosition()

        // ++lastPosition turns the last visible index into a count: with 10 items and index 9
        // visible, 10 <= 10, so the end is reached. LOADING blocks repeats until loadMoreFinish,
        // and NO_MORE blocks until the status is changed.
        if (loadMoreEnable && itemCount <= ++lastPosition && loadMoreStatus != LoadMoreView.Status.LOADING
          && loadMoreStatus != LoadMoreView.Status.NO_MORE
        ) {
          val loadMore = loadMoreListener
          // With no listener set, the status is left unchanged, so a later scroll can try again.
          if (loadMore != null) {
            loadMoreStatus = LoadMoreView.Status.LOADING
            loadMore()
          }
        }
      }
    })
  }

  private var loadMoreListener: (() -> Unit)? = null

  fun setOnLoadMoreListener(loadMore: (() -> Unit)?) {
    loadMoreListener = loadMore
  }

  fun loadMoreFinish(isSuccess: Boolean, isNoMore: Boolean = false) {
    // isNoMore takes precedence over isSuccess, so (false, true) still gives NO_MORE.
    loadMoreStatus = if (isNoMore) {
      LoadMoreView.Status.NO_MORE
    } else {
      if (isSuccess) {
        LoadMoreView.Status.SUCCESS
      } else {
        LoadMoreView.Status.FAIL
      }
    }
  }

  var loadMoreEnable: Boolean
    get() = adapter.loadMoreEnable
    set(value) {
      adapter.loadMoreEnable = value
    }

  var loadMoreStatus: LoadMoreView.Status
    get() = adapter.loadMoreStatus
    set(value) {
      adapter.loadMoreStatus = value
    }

  fun setOnClickPhotoListener(click: (String) -> Unit) {
    adapter.setOnClickPhotoListener(click)
  }

  fun setOnClickModelListener(click: (String) -> Unit) {
    adapter.setOnClickModelListener(click)
  }

  var data: List<Item>?
    get() = adapter.getData()
    set(data) {
      data?.let {
        val modelMap = mutableMapOf<String, MutableList<Item>>()
        it.forEach { item ->
          val key = item.model.type
          val list = modelMap.getOrPut(key) { mutableListOf() }
          list.add(item)
        }
        // Items are grouped by model.type, so two items sharing a type throw before the adapter
        // receives any data.
        if (modelMap.values.any { l -> l.size > 1 }) {
          // 不允许存在相同的 model type
          throw RuntimeException("SeriesPhotoListView不允许存在相同的 model.type")
        }

        if (it.firstOrNull { item -> item.model.type.isBlank() } != null) {
          // 不允许存在为空的 model type
          throw RuntimeException("SeriesPhotoListView不允许存在空的 model.type")
        }

      }
      // Null clears the adapter's data. Items with empty photo lists are dropped only after
      // validation, so they still count toward the duplicate and blank checks.
      adapter.setData(data?.filter { it.photos.isNotEmpty() })
    }

  data class Item(
    val model: SeriesPhotoCarModelView.Model,
    val photos: MutableList<SeriesPhotoView.Photo>,
  ) {
    /**
     * 车型图片列表栏是否要折叠，默认为折叠状态
     */
    var fold: Boolean = true
  }

  sealed class BaseItem

  data class TitleItem(val model: SeriesPhotoCarModelView.Model) : BaseItem()

  data class LoadMoreItem(
    var enable: Boolean = false,
    var status: LoadMoreView.Status = LoadMoreView.Status.NONE
  ) : BaseItem()

  data class TripleImageItem(
    val modelType: String,
    val photo1: SeriesPhotoView.Photo,
    val photo2: SeriesPhotoView.Photo?,
    val photo3: SeriesPhotoView.Photo?,
  ) : BaseItem() {
    var photo3Fold: Boolean = true
    var photo3ShowCount: Int = 0
  }
}
