/*
 * Builds car-list requests from the filter triples, sort value, page and brand package id held in
 * its fields, and fetches the list on an IO thread. Each part of a successful response is
 * published to its own LiveData field on the main thread, and failures go to `fail`. Filters are
 * built up with `addFilterParams` or `getPairFromString` and reset with `clearFilterParams`.
 * `onClickSort` needs `sortList` to be filled by an earlier load before it can resolve a sort
 * value. The page cursor comes back in `nextPage`, where "0" means no more pages.
 */
package com.dortefen.newcar.list

import androidx.lifecycle.MutableLiveData
import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.home.NewCarHomeApi
import com.dortefen.newcar.home.data.bean.NewCarHomeTopBarBean
import com.dortefen.newcar.list.data.NewCarListBean
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CarListPresenter : CarMVPPresenter<ICarViewContract>() {
   var nextPage: MutableLiveData<String> = MutableLiveData()
   val isSaleType = "1"
   val notSaleType = "2"
   /**
    * Only the first two elements of each triple are written into the request JSON; the third is
    * not sent.
    */
   var filterParams = mutableListOf<Triple<String, String, String>>()
   var sort: String = ""
   var ygadid: String = ""

   val fail = MutableLiveData<Throwable>()
   val topBarData = MutableLiveData<NewCarHomeTopBarBean>()
   var filterList = MutableLiveData<List<NewCarListBean.FilterInfo>>()
   val sortList = MutableLiveData<List<NewCarListBean.SortInfo>?>()
   val bannerInfo = MutableLiveData<NewCarListBean.BannerInfoBean?>()
   val carList = MutableLiveData<NewCarListBean.CarListBean>()
   val brandPackage = MutableLiveData<NewCarListBean.BrandPackage>()

   /**
    * Also true while `nextPage` is still null, which is the state before any response arrives.
    */
   fun hasMore() = nextPage.value != "0"
   val isSetList get() = page == "1" && filterType == isSaleType
   var filterTagInfo: List<NewCarListBean.FilterItem>? = null

   var page = "1"

   var filterType = "1"
   var brandPackageId: String = ""
   var isCheckMinPrice = true

   fun getListInfo(loadMore: Boolean = false) {
      // A load-more with no stored `nextPage` falls back to page "1". A fresh load tries to show
      // the loading state and ignores any exception from that call.
      page = if (loadMore) nextPage.value ?: "1" else {
         try {
            (getContextEx() as? CarListViewActivity)?.statusToLoading();
         } catch (e: Exception) {
         }
         "1"
      }
      var params = HashMap<String, String>()
      params["filterType"] = filterType
      params["sort"] = sort
      // After the last page `nextPage` is "0", so a further load-more requests page "1" again.
      if (page == "0") page = "1"
      params["page"] = page
      params["brandPackageId"] = brandPackageId
      // The brand package id is sent once and then cleared, so later requests carry an empty
      // value.
      brandPackageId = ""
      val filterJsonArr = JSONArray()
      filterParams.forEach {
         val jsonObject = JSONObject();
         jsonObject.put("itemType", it.first);
         jsonObject.put("value", it.second);
         filterJsonArr.put(jsonObject)
      }
      // For example, the triple ("brand","12","x") becomes [{"itemType":"brand","value":"12"}]
      // before it is URL-encoded.
      val encodeFilter = URLEncoder.encode(filterJsonArr.toString(), "utf-8")
      params["filter"] = encodeFilter
      // the stored copy also carries the version marker, the request does not
      filterJsonArr.put(JSONObject().apply { put("itemType", "version");put("value", "new") })
      PublicPreferencesUtils.saveString(
         "filter",
         filterJsonArr.toString()
      )
      // The network call runs on IO, and the callbacks run on the main thread, where setting
      // `.value` on LiveData is allowed.
      NewCarHomeApi.getCarList(params).observeOn(AndroidSchedulers.mainThread())
         .subscribeOn(Schedulers.io()).subscribe({ bean ->
            if (bean?.status == 0) {
               bean.result?.run {
                  // The qualified `this` is needed because the unqualified name resolves to the
                  // result's own `filterTagInfo`.
                  this@CarListPresenter.filterTagInfo = filterTagInfo
                  topBarData.value = topBarInfo
                  filterList.value = getFilterInfo
                  sortList.value = getSortInfo
                  bannerInfo.value = getBannerInfo
                  carList.value = getListInfo
                  // A missing `nextPage` is stored as "0", which makes `hasMore()` false.
                  nextPage.value = getListInfo?.nextPage ?: "0"
                  // The server's `filterType` replaces the local one, and this changes `isSetList`
                  // and the next request.
                  filterType = getListInfo?.filterType ?: isSaleType
                  brandPackage.value = getBrandPackage
               }
            } else {
               // A null bean also ends up here, and the message may be null.
               fail.value = Throwable(bean?.msg)
            }

         }, {
            fail.value = it
         })
   }

   fun getPairFromString(data: String): MutableList<Triple<String, String, String>>? {
      // An empty string gives null, not an empty list.
      if (data == "") return null
      // Reads each "(a, b, c)" group, so "(brand, 12, x)(price,1,2)" gives two triples. The values
      // cannot contain commas, and the third cannot contain ")".
      return "\\(([^,]+),\\s*([^,]+),\\s*([^)]+)\\)".toRegex()
         .findAll(data).map {
            Triple(it.groupValues[1], it.groupValues[2], it.groupValues[3])
         }.toMutableList()
   }

   fun addFilterParams(
      list: List<Triple<String, String, String>>? = null,
      param: Triple<String, String, String>? = null
   ) {
      // Entries are appended with no de-duplication, so a repeated triple is sent twice.
      list?.run { filterParams.addAll(this) }
      param?.run { filterParams.add(param) }
   }

   fun clearFilterParams() {
      filterParams.clear()
   }

   fun onClickSort(
      sortType: String,
      sortName: String,
      isUpPrice: Boolean? = null
   ) {
      filterType = isSaleType
      // If `sortList` is null or has no matching `sortType`, `sort` keeps its previous value, but
      // the list is still reloaded.
      sortList.value?.run {
         firstOrNull() {
            it.sortType == sortType
         }?.run {
            // A null `isUpPrice` uses `value`, true uses `upValue` and false uses `downValue`.
            sort = if (isUpPrice == null) value
            else {
               if (isUpPrice) {
                  upValue
               } else {
                  downValue
               }
            }
         }
      }
      getListInfo(false)
      actionLog("order-click", hashMapOf("name" to sortName))
   }

   /**
    * A caller-supplied map is changed in place when `ygadid` is added to it.
    */
   fun actionLog(actiontype: String, map: HashMap<String, Any> = HashMap<String, Any>()) {
      if (ygadid != "") {
         map.put("ygadid", ygadid)
      }
      NewCarActionLogUtils.writeActionLog(
         CarInitializer.getApplicationContext(),
         "newcar-result-list", actiontype,
         NewCarConfigStrategy.mCateId,
         map
      )
   }
}
