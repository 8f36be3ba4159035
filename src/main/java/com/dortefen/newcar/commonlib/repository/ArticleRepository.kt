/*
 * Builds the article detail page's network calls as RxJava Observables. The detail, like-record
 * and poster requests are GETs whose parameters go through assembleParams. Upraise and comment are
 * POSTs: they add common parameters, the user identity from LoginPreferenceUtils, and an MD5
 * signature. Each request runs on the shared http engine and is delivered on the Android main
 * thread, either through RxUtils.ioToMain or through explicit subscribeOn and observeOn. For
 * detail and poster, the response becomes a BaseResponse whose result field is decoded by Gson.
 */
package com.dortefen.newcar.commonlib.repository

import com.google.gson.Gson
import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser
import com.dortefen.commoncode.network.rx.parser.RxStringParser
import com.dortefen.newcar.base.logger.LOGGER
import com.dortefen.newcar.base.login.LoginPreferenceUtils
import com.dortefen.newcar.base.parser.BaseResponse
import com.dortefen.newcar.base.utils.Md5Util
import com.dortefen.newcar.commonlib.bean.CommentResponse
import com.dortefen.newcar.commonlib.bean.NewCarDetailContentModel
import com.dortefen.newcar.commonlib.bean.PosterInfo
import com.dortefen.newcar.commonlib.parser.NewCarCommentParser
import com.dortefen.newcar.commonlib.utils.addCommonParams
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.utils.RxUtils
import org.json.JSONObject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 文章详情页请求仓库
 */
class ArticleRepository : BaseRepository() {

    /**
     * Both anonymous parsers below share this instance to decode the nested "result" object.
     */
    val mGson: Gson = Gson()

    /**
     * 获取文章详情接口
     *
     * @param infoId 新车视频的id
     * @param type   新车video类型(video:视频，artile:文章)
     * @return 具体Repository请求
     */
    fun requestDetailInfo(infoId: String, type: String): Observable<BaseResponse<NewCarDetailContentModel>> {
        val paramsMap = HashMap<String, String>()
        paramsMap["infoId"] = infoId
        paramsMap["type"] = type
        val request = RxRequest<BaseResponse<NewCarDetailContentModel>>()
                .setUrl("https://inapp.newcar.example/api58/mediadetail/")
                .addParamMap(assembleParams(paramsMap))
                .setMethod(0) // GET
                .setParser(object : RxJsonStringParser<BaseResponse<NewCarDetailContentModel>>() {
                    override fun parse(response: String): BaseResponse<NewCarDetailContentModel> {
                        // A non-JSON body throws here. This step is not caught, unlike the Gson
                        // step below, which only logs its failure.
                        val obj = JSONObject(response)
                        val baseResponse = BaseResponse<NewCarDetailContentModel>(obj)
                        try {
                            // A missing "result" reaches Gson as an empty string, for which Gson
                            // returns null. A decode exception leaves the result unset, but the
                            // BaseResponse is still returned.
                            baseResponse.setResult<BaseResponse.Result>(mGson.fromJson(obj.optString("result"), NewCarDetailContentModel::class.java))
                        } catch (e: Exception) {
                            LOGGER.e("Exception", "", e)
                        }
                        return baseResponse
                    }
                })
        return RxDataManager.getHttpEngine().exec(request)
                .compose(RxUtils.ioToMain())
    }

    /**
     * 详情页点赞记录
     *
     * @param infoId 新车视频的id
     * @param type   新车视频类型(video:视频，artile:文章)
     * @param isLike 0为未点赞，1为已点赞
     * @return 点赞请求
     */
    fun requestFeedListItemLike(infoId: String?, type: String?,
                                isLike: String?): Observable<String> {
        // Null arguments are sent as empty strings rather than left out, so all three keys are
        // always present.
        val params = HashMap<String, String>()
        params["infoId"] = infoId ?: ""
        params["type"] = type ?: ""
        params["isLike"] = isLike ?: ""

        val request = RxRequest<String>()
                .setUrl("https://inapp.newcar.example/api58/like_v1/")
                .addParamMap(assembleParams(params))
                .setMethod(0) // GET
                .setParser(RxStringParser())
        return RxDataManager.getHttpEngine().exec(request)
                .compose(RxUtils.ioToMain())
    }


    /**
     * 获取海报图文信息
     */
    fun requestPosterInfo(infoId: String, type: String): Observable<BaseResponse<PosterInfo>> {
        val paramsMap = HashMap<String, String>()
        paramsMap["infoId"] = infoId
        paramsMap["type"] = type
        val request = RxRequest<BaseResponse<PosterInfo>>()
                .setUrl("https://inapp.newcar.example/api58/poster_v1/")
                .addParamMap(assembleParams(paramsMap))
                .setMethod(0) // GET
                .setParser(object : RxJsonStringParser<BaseResponse<PosterInfo>>() {
                    override fun parse(response: String): BaseResponse<PosterInfo> {
                        val obj = JSONObject(response)
                        val baseResponse = BaseResponse<PosterInfo>(obj)
                        try {
                            baseResponse.setResult<BaseResponse.Result>(mGson.fromJson(obj.optString("result"), PosterInfo::class.java))
                        } catch (e: Exception) {
                            LOGGER.e("Exception", "", e)
                        }
                        return baseResponse
                    }
                })
        return RxDataManager.getHttpEngine().exec(request)
                .compose(RxUtils.ioToMain())
    }

    /**
     * 内部消化点赞请求
     *
     * @param infoId 文章id
     * @return 点赞请求
     */
    private fun requestUpraise(infoId: String, type: String): Observable<String> {
        // Timestamp, nickname, user id and avatar are joined in this order with SECRET before
        // hashing. The same values are sent below as ts, nickname, uid and avatar, so this order
        // and these values must stay in step with those parameters.
        val ts = secondTimestamp
        val avatar = LoginPreferenceUtils.getUserHead()
        val userId = LoginPreferenceUtils.getUserId()
        // The nickname falls back to the user name when the stored nickname is null or empty.
        val nickname = if (LoginPreferenceUtils.getNickName().isNullOrEmpty())
            LoginPreferenceUtils.getUserName()
        else
            LoginPreferenceUtils.getNickName()
        val sign = Md5Util.MD532(ts + nickname + userId + avatar + SECRET)
        val params = addCommonParams()
        params["infoId"] = infoId
        params["uid"] = userId
        params["nickname"] = nickname
        params["avatar"] = avatar
        params["type"] = type
        params["ts"] = ts
        params["sign"] = sign
        // No parser is set on this request, unlike the other POST in this class.
        val request = RxRequest<String>()
                .setUrl("https://inapp.newcar.example/api58/videolike_v1/")
                .addParamMap(params)
                .setMethod(1) // POST
        return RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 发送内容
     *
     * @param infoId    要评论的文章的id
     * @param commentId 要评论的具体的内容id，默认和infoId一致
     * @param kindId    为空时不传
     * @param content   要评论的内容
     * @return 评论请求
     */
    fun requestComment(infoId: String, commentId: String, kindId: String?, content: String): Observable<BaseResponse<CommentResponse>> {
        // Signed exactly as in requestUpraise. commentId, content and kindId are not part of the
        // signature.
        val ts = secondTimestamp
        val avatar = LoginPreferenceUtils.getUserHead()
        val userId = LoginPreferenceUtils.getUserId()
        val nickname = if (LoginPreferenceUtils.getNickName().isNullOrEmpty())
            LoginPreferenceUtils.getUserName()
        else
            LoginPreferenceUtils.getNickName()
        val sign = Md5Util.MD532(ts + nickname + userId + avatar + SECRET)
        val params = addCommonParams()
        params.put("infoId", infoId)
        params.put("commentId", commentId)
        // kindId is left out entirely when null or empty, not sent as an empty value.
        if (!kindId.isNullOrEmpty()) {
            params.put("kindId", kindId)
        }
        params.put("uid", userId)
        params.put("nickname", nickname)
        params.put("avatar", avatar)
        params.put("content", content)
        params.put("ts", ts)
        params.put("sign", sign)
        val request = RxRequest<BaseResponse<CommentResponse>>()
                .setUrl("https://inapp.newcar.example/api58/commentadd_v1/")
                .setMethod(1) // POST
                .addParamMap(params)
                .setParser(NewCarCommentParser())
        return RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Whole seconds since the epoch, as a decimal string. For example, 1234567 ms becomes "1234".
     */
    private val secondTimestamp: String
        get() {
            val current = System.currentTimeMillis()
            return (current / 1000).toInt().toString()
        }

}
