/*
 * Shows a paged list of series rows followed by one footer row that displays nextPage. Each row is
 * logged the first time the list reaches a position beyond any reached before. A PhoneSavedEvent
 * from the Rx bus redraws the whole list. The bus subscription is dropped when the RecyclerView
 * detaches from the window and is made again when it reattaches.
 */
package com.dortefen.newcar.serieslist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.serieslist.NewCarSeriesRecommandBean
import com.dortefen.newcar.serieslist.event.PhoneSavedEvent
import com.dortefen.newcar.serieslist.vh.SeriesFootVh
import com.dortefen.newcar.serieslist.vh.SeriesLineListVh
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.utils.RxWubaSubsriber

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class NewCarSeriesLineListAdapter(context: Context, datas: List<NewCarSeriesRecommandBean.SeriesBean>?) : BaseRecycleAdapter<NewCarSeriesRecommandBean.SeriesBean>(context, datas) {
    /**
     * Highest position already logged as shown. Starting at -1 lets position 0 be logged on its
     * first bind.
     */
    private var currentShowIndex = -1
    //下一页
    var nextPage: Int = 1
    /**
     * The current bus subscription. Each call to savedPhone replaces it.
     */
    private var phoneSubscription: Subscription? = null
    /**
     * The parent that already carries the attach listener. onCreateViewHolder runs once per
     * holder, so this check stops the same parent from getting a new listener each time.
     */
    private var watchedParent: ViewGroup? = null
    init {
        // Subscribes at construction time, before any view is attached.
        savedPhone()
    }

    override fun getLayoutId(): Int {

        return R.layout.newcar_series_list_item
    }


    override fun getItemCount(): Int {
        if (datas == null) {
            return 0
        }
        // Adds one slot for the footer. For example, 10 series give 11 items, with the footer at
        // position 10. An empty list still gives 1, which shows only the footer.
        return datas.size + 1
    }


    override fun getItemViewType(position: Int): Int {
        // Type 1 marks the footer in the last slot and type 0 marks a series row.
        // onCreateViewHolder picks the holder class from this type.
        if (position == itemCount - 1) {
            return 1
        } else {
            return 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        var holder: BaseViewHolder
        // Compares by reference, so only a different parent instance gets its own listener.
        if (watchedParent !== parent) {
            watchedParent = parent
            parent.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View?) {
                    // Resubscribes when no subscription exists or the existing one was dropped on
                    // detach. A null subscription makes the comparison true.
                    if (phoneSubscription?.isUnsubscribed != false) savedPhone()
                }

                override fun onViewDetachedFromWindow(v: View?) {
                    phoneSubscription?.unsubscribe()
                }
            })
        }
        if (viewType == 0) {
            var view: View = LayoutInflater.from(this.context).inflate(layoutId, parent, false)
            holder = SeriesLineListVh(context, view)
            (holder as SeriesLineListVh).setOnMoreClickListener(object : OnMoreClickListener {
                override fun onMoreListener(position: Int) {
                    // A row's "more" action rebinds just that row, so its height can change
                    // without redrawing the whole list.
                    notifyItemChanged(position)
                }
            })

        } else {
            var view: View = LayoutInflater.from(this.context).inflate(R.layout.newcar_series_list_item_footview, parent, false)
            holder = SeriesFootVh(view)
        }
        return holder
    }


    override fun onBindViewHolder(holder: BaseRecycleAdapter.BaseViewHolder, position: Int) {
        // Uses the same last-slot test as getItemViewType, which keeps each cast matched to the
        // holder class that was created for it.
        if (position == itemCount - 1) {
            (holder as SeriesFootVh).bindData(nextPage)
        } else {
            (holder as SeriesLineListVh).bindData(datas[position], position)
            showLog(position)
        }
    }

    private fun showLog(position: Int) {

        // Only logs positions beyond the furthest one reached. For example, after binding 0, 1 and
        // 2, scrolling back to 1 writes no log entry.
        if (position > currentShowIndex){
            currentShowIndex=position
            val map = HashMap<String,Any>()
            map["index"] = position
            NewCarActionLogUtils.writeActionLog(context,"micro_newcar","list-show",NewCarConfigStrategy.mCateId,map)
        }
    }

     /**
      * Called from init and when the list view is attached again. Every PhoneSavedEvent redraws all rows and the footer on the main thread.
      */
     fun savedPhone() {
         // Dropping the old subscription first means a single event triggers a single redraw, even
         // when savedPhone is called again.
         phoneSubscription?.unsubscribe()
         phoneSubscription = RxDataManager.getBus().observeEvents(PhoneSavedEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(object : RxWubaSubsriber<PhoneSavedEvent>() {
             override fun onNext(t: PhoneSavedEvent) {
                 this@NewCarSeriesLineListAdapter.notifyDataSetChanged()
             }

         })
    }

    /**
     * Lets a row report its own position so the adapter can rebind that row.
     */
    interface OnMoreClickListener {
        fun onMoreListener(position: Int)
    }

    /**
     * Left empty because onBindViewHolder binds through the view holders directly.
     */
    override fun bindData(holder: BaseRecycleAdapter.BaseViewHolder?, t: NewCarSeriesRecommandBean.SeriesBean?, position: Int) {

    }

}
