/*
 * Live-push presenter built on PusherPresenter. startLivePush first sets quality parameters from
 * the caller's values and the stored login user and PPU, then starts the push. enableLiveBeautify
 * loads the beauty JSON on an io thread and applies the effect config on the main thread. The
 * beautifyOpened flag stops a repeated open while an open is already in effect.
 */
package com.dortefen.live;

import com.zenvelor.pusherwrapper.IPusherView;
import com.zenvelor.pusherwrapper.PusherPresenter;
import com.dortefen.live.utils.JsonLoader;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FixedPusherPresenter<View extends IPusherView> extends PusherPresenter<View> {

    private boolean beautifyOpened = false;

    public FixedPusherPresenter(boolean dataCollectEnable) {
        super(dataCollectEnable);
    }

    public void startLivePush(String url, String userId, String pushType, String cateId, int accType) {
        // accType is turned into a string, and the final parameter is always "-".
        setQualityParam(userId, LoginPreferenceUtils.getUserId(), LoginPreferenceUtils.getPPU(), pushType, cateId, accType + "", "-");
        startLivePush(url);
    }

    public void enableLiveBeautify(boolean open) {
        // Closing always runs, but opening is skipped while beautifyOpened is already true. The
        // flag is set before the async load finishes. If an open fails, the error handler resets
        // the flag so the next open can retry.
        if (!open || !beautifyOpened) {
            beautifyOpened = open;
            Observable.just(0)
                    .observeOn(Schedulers.io())
                    .map(integer -> open ? JsonLoader.getBeautyJsonObject("BeautifyAction.json", ((IPusherView) mView).getActivity()) : null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object -> loadEffectConfig(object, open ? "beautyfliter" : "nofilter"),
                            e -> {
                                if (open) {
                                    beautifyOpened = false;
                                }
                            });
        }
    }
}
