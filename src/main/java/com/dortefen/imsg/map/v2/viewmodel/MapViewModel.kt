/*
 * Runs reverse geocoding of a coordinate and keyword suggestion searches, and posts both kinds of
 * result as one-shot events on the same place-list LiveData. The reverse geocode result becomes
 * the remembered current list and supplies the city name, city code and area code that later
 * suggestion searches reuse. A location lookup should therefore come before a keyword search for
 * those values to be filled. Snapshot uploads report through a separate LiveData.
 */
package com.dortefen.imsg.map.v2.viewmodel

import android.graphics.Bitmap
import android.os.Message
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.dortefen.imsg.map.v2.repo.MapRepository
import com.dortefen.imsg.utils.IMLogger

class MapViewModel : ViewModel(), OnGetGeoCoderResultListener, OnGetSuggestionResultListener {
    /**
     * Created lazily on first use and released in onCleared; this view model is its result
     * listener.
     */
    private var geoCoder: GeoCoder? = null
    private var suggestionSearch: SuggestionSearch? = null
    private val _poiListLivedata =  MutableLiveData<Event<List<MapResultData>>>()
    val mapResultLivedata : LiveData<Event<List<MapResultData>>>
        get() = _poiListLivedata

    /**
     * Last reverse-geocode list, kept so resetPoiList can show it again after a keyword search has
     * replaced the list.
     */
    private var mCurrentPoiList: List<MapResultData> = emptyList()
    private val _uploadStatusLivedata = MutableLiveData<Event<String>>()
    val uploadStatusLivedata: LiveData<Event<String>>
        get() = _uploadStatusLivedata

    /**
     * Set once the first geocoded place supplies the city name, so later lookups at other
     * coordinates leave the search city unchanged until onCleared.
     */
    private var loadedCity = false

    private var mCityName = "北京"
    private var mCityCode = ""
    private var mAdCode = ""

    private val mapRepo = MapRepository()

    fun getCurrentPoiList(latitude: Double, longitude: Double) {
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance()
            geoCoder?.setOnGetGeoCodeResultListener(this)
        }
        geoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(LatLng(latitude, longitude)))
    }

    fun getSearchPoiList(keyword: String){
        if (suggestionSearch == null) {
            suggestionSearch = SuggestionSearch.newInstance()
            suggestionSearch?.setOnGetSuggestionResultListener(this)
        }
        // Results arrive asynchronously in onGetSuggestionResult, and the search is limited to
        // mCityName.
        suggestionSearch?.requestSuggestion(
            SuggestionSearchOption().keyword(keyword).city(mCityName))
    }

    fun resetPoiList(){
        _poiListLivedata.value = Event(mCurrentPoiList)
    }

    fun uploadMapSnapshot(bitmap: Bitmap){
        // Success posts the message object's text and failure posts an empty string, so observers
        // tell the two apart by emptiness.
        mapRepo.uploadImage(bitmap, { msg: Message ->
            IMLogger.d("uploadMapSnapshot", "上传地图图片成功")
            _uploadStatusLivedata.value = Event(msg.obj.toString())
            true
        }, { msg: Message ->
            IMLogger.d("uploadMapSnapshot", "上传地图图片失败${msg.obj}")
            _uploadStatusLivedata.value = Event("")
            true
        })
    }

    override fun onCleared() {
        geoCoder?.destroy()
        suggestionSearch?.destroy()
        loadedCity = false
        super.onCleared()
    }

    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
        // A null, failed or empty result clears the remembered list, so a later resetPoiList shows
        // nothing.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.poiList.isNullOrEmpty()) {
            mCurrentPoiList = emptyList()
        } else {
            mCityCode = result.cityCode.toString()
            mAdCode = result.adcode.toString()
            // Places without a coordinate are dropped before indexing, so index 0 is the first
            // place that has a location and becomes the checked entry; if the first of three
            // places lacks one, the second place is checked.
            result.poiList?.filter {
                it.location != null
            }?.mapIndexed { index, poiInfo ->
                if (!loadedCity) {
                    if (index == 0) {
                        mCityName = poiInfo.city
                        loadedCity = true
                    }
                }
                val mapResultData = poiInfo.convertPoiMapData()
                mapResultData.checked = (index == 0)
                mapResultData.status = 1
                mapResultData.city = poiInfo.city
                mapResultData.citycode = mCityCode
                mapResultData.adcode = mAdCode
                mapResultData

            }?.let {
                mCurrentPoiList = it
            }
        }
        // Posted in both branches, so observers get an event even when the lookup fails.
        _poiListLivedata.value = Event(mCurrentPoiList)
    }

    override fun onGetSuggestionResult(result: SuggestionResult?) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.allSuggestions.isNullOrEmpty()) {

            // Posts an empty list without touching mCurrentPoiList, so resetPoiList can still
            // restore the earlier geocode list.
            _poiListLivedata.value = Event(emptyList())

        } else {

            result.allSuggestions.filter {
                it.pt != null
            }.map {
                val mapResultData = it.convertSuggestMapData()
                mapResultData.status = 1
                mapResultData.city = it.city
                // These codes come from the last reverse geocode, not from the suggestion, and are
                // empty if no geocode has succeeded yet.
                mapResultData.citycode = mCityCode
                mapResultData.adcode = mAdCode
                mapResultData
            }.let {
                _poiListLivedata.value = Event(it)
            }
        }

    }

    override fun onGetGeoCodeResult(result: GeoCodeResult?) {
        //不关注该结果
    }



}
