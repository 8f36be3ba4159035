/*
 * Drives a paged vertical list of series lines. When a scroll state change finds the last item on
 * screen, it asks the view model for mNextPage by setting its state. update then replaces or
 * appends the returned data and stores the next page number. setVM must be called first, or no
 * page is ever requested.
 */
package com.dortefen.newcar.serieslist.ctrls

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.serieslist.NewCarSeriesRecommandBean
import com.dortefen.newcar.serieslist.adapter.NewCarSeriesLineListAdapter
import com.dortefen.newcar.serieslist.vm.NewCarSeriesState
import com.dortefen.newcar.serieslist.vm.NewCarSeriesVM

class NewCarSeriesListCtrl(var context:Context,var recyclerView:RecyclerView) {

    private lateinit var adapter:NewCarSeriesLineListAdapter
    private var mNextPage=1
    private var viewModel:NewCarSeriesVM?=null
    init {
        recyclerView.layoutManager= LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        adapter=NewCarSeriesLineListAdapter(context,null)
        recyclerView.adapter=adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val findLastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // This runs on every scroll state change, so the same page can be requested more
                // than once. On an empty list both sides are -1, which is
                // RecyclerView.NO_POSITION, so a request is made then too.
                if (findLastVisibleItemPosition==adapter.itemCount-1){
                    viewModel?.stateMutable?.value=NewCarSeriesState.LoadNext(mNextPage)
                }
            }
        })
    }

    fun update(lineListInfo:NewCarSeriesRecommandBean.LineListInfo?,nextPage:Int){
        // A stored page of 1 means the first page is loading, so the data replaces whatever the
        // adapter held.
        if (mNextPage==1){
            adapter.refresh(lineListInfo?.data)
        }else{
            // A response whose page number equals the stored one is not appended again. With 2
            // stored, a reply of 3 is appended, but a reply of 2 is skipped.
            if (nextPage!=mNextPage)
                adapter.addData(lineListInfo?.data)
        }
        adapter.nextPage=nextPage
        adapter.notifyDataSetChanged()
        // Saved only after the checks above, so they compare against the page number from the
        // previous call.
        mNextPage=nextPage
    }

    fun setVM(vm: NewCarSeriesVM?){
        viewModel=vm
    }
}
