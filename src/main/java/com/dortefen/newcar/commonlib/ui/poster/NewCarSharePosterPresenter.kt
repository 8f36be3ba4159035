/*
 * Loads the poster for the share screen. processIntentProtocol reads infoId and type from the
 * intent's protocol JSON, and requestPosterInfo sends both to ArticleRepository and forwards the
 * outcome to the view. Intent processing has to come before the request, or both values are still
 * empty strings.
 */
package com.dortefen.newcar.commonlib.ui.poster

import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.dortefen.newcar.base.mvp.CarMVPPresenter
import com.dortefen.newcar.base.parser.BaseResponse
import com.dortefen.newcar.commonlib.bean.PosterInfo
import com.dortefen.newcar.commonlib.repository.ArticleRepository
import com.dortefen.zenvelor.utils.toast.WubaToast
import org.json.JSONObject
import rx.Subscriber

class NewCarSharePosterPresenter : CarMVPPresenter<ISharePosterViewContract.IView>(), ISharePosterViewContract.IPresenter {

    /** 分享信息id **/
    var infoId: String = ""
    var type: String = ""

    /**
     * Created on the first request and reused for later retries.
     */
    private val mArticleRepository: ArticleRepository by lazy { ArticleRepository() }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun processIntentProtocol(intent: Intent?) {
        super.processIntentProtocol(intent)
        if (intent == null) {
            return
        }
        val protocol = intent.getStringExtra("protocol")
        // A missing or blank protocol keeps the current values.
        if (protocol == null || protocol.isBlank()) {
            return
        }
        val jsonObject = JSONObject(protocol)
        // A key absent from the JSON leaves its field unchanged.
        if (jsonObject.has("infoId")) {
            val infoId = jsonObject.optString("infoId", "")
            this.infoId = infoId
        }
        if (jsonObject.has("type")) {
            val value = jsonObject.optString("type", "")
            this.type = value
        }
    }

    override fun requestPosterInfo() {
        mvpView?.showLoadingView()
        // Shows loading first. Status 0 passes the result to updateUI, and a null response shows
        // the error view. Any other status shows a long toast with the response's msg and then the
        // error view.
        mArticleRepository.requestPosterInfo(infoId, type).subscribe(object : Subscriber<BaseResponse<PosterInfo>>() {
            override fun onNext(t: BaseResponse<PosterInfo>?) {
                if (t == null) {
                    mvpView?.showErrorView()
                    return
                }

                if (t.status == 0) {
                    mvpView?.updateUI(t.result)
                } else {
                    WubaToast.makeText(contextEx, t.msg, Toast.LENGTH_LONG).show()
                    mvpView?.showErrorView()
                }
            }

            // Under the Rx contract this runs after onNext, so the content view is shown once the
            // stream completes.
            override fun onCompleted() {
                mvpView?.showContentView()
            }

            override fun onError(e: Throwable?) {
                mvpView?.showErrorView()
            }
        })
    }

    /**
     * Only the exact string "3" from the protocol counts as video-type.
     */
    override fun isVideoType(): Boolean {
        return type == "3"
    }
}
