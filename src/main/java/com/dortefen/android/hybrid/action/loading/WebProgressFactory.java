/*
 * Creates the progress view used as a loading cover. A RegisterWebProgress registered with
 * HybridManager takes precedence and is wrapped in RegisteredProgressView whatever the type.
 * Otherwise the type string selects a built-in layout, and types "4" and "5" share a wrapper that
 * stops their Lottie animation when hidden.
 */
package com.dortefen.android.hybrid.action.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dortefen.android.hybrid.HybridManager;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.external.RegisterWebProgress;
import com.dortefen.android.hybrid.internal.MetaInfo;
import com.dortefen.android.hybrid.widget.LoadingBarProgressView;
import com.dortefen.newcar.base.widget.NativeLoadingLayout;
import com.dortefen.android.hybrid.widget.NativeLoadingProgressView;
import com.dortefen.android.hybrid.widget.WebRotateLoadingView;
import com.dortefen.android.web.webview.internal.WebProgressView;

public class WebProgressFactory {

    public static WebProgressView createProgressView(Context context, String type, MetaInfo metaInfo) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RegisterWebProgress registerWebProgress = HybridManager.getInstance().getWebProgress();
        WebProgressView webProgressView;
        // With a registered progress the type is not consulted, so every type gets the same
        // registered view.
        if (registerWebProgress != null) {
            webProgressView = new RegisteredProgressView(context, registerWebProgress);
        } else {
            switch (type) {
                case "2":
                    // Inflating with a null root returns the layout's root view unattached,
                    // without applying its root layout parameters. The cast requires that root to
                    // be a NativeLoadingLayout.
                    NativeLoadingLayout nativeLoadingLayout = (NativeLoadingLayout) layoutInflater.inflate(R.layout.hybrid_frame_web_progress_layout, null);
                    webProgressView = new NativeLoadingProgressView(nativeLoadingLayout);
                    break;
                case "1":
                    WebRotateLoadingView webRotateLoadingView = (WebRotateLoadingView) layoutInflater.inflate(R.layout.hybrid_common_web_progress_layout, null);
                    // An anonymous subclass, used only to report that there is no title text view.
                    webProgressView = new WebProgressView(webRotateLoadingView) {
                        @Override
                        public TextView getTitleTextView() {
                            return null;
                        }
                    };
                    break;
                case "4":
                    View fourPointsView = layoutInflater.inflate(R.layout.hybrid_common_web_loading_four_points, null);
                    webProgressView = createAnimatedView(fourPointsView);
                    break;
                case "5":
                    View lottieView = layoutInflater.inflate(R.layout.hybrid_common_web_progress_page, null);
                    webProgressView = createAnimatedView(lottieView);
                    break;
                // Any type other than 1, 2, 4 and 5 falls back to the loading bar layout.
                default:
                    webProgressView = new LoadingBarProgressView(layoutInflater.inflate(R.layout.hybrid_common_web_loading_bar, null));
            }
        }

        return webProgressView;
    }

    private static WebProgressView createAnimatedView(final View animatedView) {
        return new WebProgressView(animatedView) {
            @Override
            public void onVisibleChange(int visibleState) {
                // Looked up on each visibility change; a layout without lottie_view makes this a
                // no-op.
                LottieAnimationView lottieAnimationView = animatedView.findViewById(R.id.lottie_view);
                // Only GONE stops the animation; other states leave it as it is.
                if (lottieAnimationView != null && View.GONE == visibleState) {
                    if (lottieAnimationView.isAnimating()) {
                        lottieAnimationView.cancelAnimation();
                    }
                }
            }

            @Override
            public TextView getTitleTextView() {
                return null;
            }
        };
    }

}
