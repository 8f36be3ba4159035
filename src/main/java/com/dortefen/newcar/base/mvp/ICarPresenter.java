/*
 * Lets a presenter reach a Context through its view, which must be an Activity or a Fragment
 * attached to one.
 */
package com.dortefen.newcar.base.mvp;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public interface ICarPresenter<V extends ICarViewContract> {
    V getMvpView();

    default Context getContextEx() {
        Context context;
        if (getMvpView() instanceof Activity) {
            context = (Activity) getMvpView();
        } else if (getMvpView() instanceof Fragment) {
            // A detached fragment has no activity, so requireNonNull throws NullPointerException
            // instead of returning null.
            context = java.util.Objects.requireNonNull(((Fragment) getMvpView()).getActivity());
        } else {
            // Any other view, a null view included, ends here.
            throw new IllegalStateException("the presenter not found context");
        }
        return context;
    }

    void onBackPressed();
}
