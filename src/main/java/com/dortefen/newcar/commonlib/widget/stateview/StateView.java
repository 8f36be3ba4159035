/*
 * A zero-size, non-drawing placeholder that inflates empty, retry and loading layouts into its own
 * parent at its own position and switches between them. The static inject methods place it in a
 * container. Linear, scrolling, adapter and nested-scrolling containers are first wrapped in a
 * FrameLayout so the layouts can overlay the content. showEmpty, showRetry and showLoading each
 * inflate their layout on first use, make it visible and hide the other two, optionally animated
 * through an AnimatorProvider; showContent hides all three. isRetryLayoutShow and
 * isLoadingLayoutShow record the last layout shown, and a shown retry layout blocks showContent
 * until showLoading or showEmpty clears the flag.
 */
package com.dortefen.newcar.commonlib.widget.stateview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ScrollingView;

import com.dortefen.newcar.base.utils.ScreenUtils;
import com.dortefen.newcar.base.utils.StatusBarManager;
import com.dortefen.newcar.base.widget.NativeLoadingLayout;
import com.dortefen.newcar.base.widget.RequestLoadingView;
import com.dortefen.newcar.commonlib.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 类描述：空布局
 */
public class StateView extends View {

    /**
     * Type codes passed to inflate and on to OnInflateListener to tell which layout was created.
     */
    public static final int EMPTY = 0;

    public static final int RETRY = 1;

    public static final int LOADING = 2;

    /**
     * 空view的资源
     */
    private int mEmptyResource;

    /**
     * loading的资源
     */
    private int mLoadingResource;

    /**
     * 错误view的资源
     */
    private int mRetryResource;
    /**
     * loading view
     */
    private View mLoadingView;
    /**
     * 空view
     */
    private View mEmptyView;
    /**
     * 错误view
     */
    private View mRetryView;

    /**
     * Built from the XML attributes when there are any, so RelativeLayout rules survive; used only
     * when the parent is a RelativeLayout, with StateView's current margins copied in.
     */
    private RelativeLayout.LayoutParams mLayoutParams;

    private LayoutInflater mInflater;

    private OnRetryClickListener mRetryClickListener;

    private OnInflateListener mInflateListener;

    private AnimatorProvider mProvider = null;

    /**
     * Set by showRetry and cleared by showLoading and showEmpty; while it is set, showContent
     * returns without hiding anything.
     */
    private boolean isRetryLayoutShow = false;

    private boolean isLoadingLayoutShow = false;

    private AnimationDrawable loadingAnimationDrawable;

    private boolean loadingAnimateShowing;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateView(Context context, AttributeSet attrs,
                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A missing attribute reads as 0, and each 0 falls back to the built-in default layout
        // below.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StateView);
        mEmptyResource = a.getResourceId(R.styleable.StateView_emptyResource, 0);
        mRetryResource = a.getResourceId(R.styleable.StateView_retryResource, 0);
        mLoadingResource = a.getResourceId(R.styleable.StateView_loadingResource, 0);
        a.recycle();
        if (mEmptyResource == 0)
            mEmptyResource = R.layout.newcar_base_empty;
        if (mRetryResource == 0)
            mRetryResource = R.layout.newcar_base_retry;
        if (mLoadingResource == 0)
            mLoadingResource = R.layout.newcar_base_loading;
        // Without XML attributes, as when inject creates the view in code, the layouts fill the
        // parent.
        if (attrs == null)
            mLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        else {
            mLayoutParams = new RelativeLayout.LayoutParams(context, attrs);
        }
        // The overridden setVisibility only touches the three layouts, all null here, so this call
        // changes nothing and StateView's own visibility stays at its default; the zero size and
        // empty draw methods keep it from showing.
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    /**
     * 创建StateView,并放置在Activity的顶部
     *
     * @param activity activity实例
     * @return 创建的StateView
     */
    @NonNull
    public static StateView inject(@NonNull Activity activity) {
        return inject(activity, false);
    }

    /**
     * 创建StateView,并放置在Activity的顶部
     *
     * @param activity      activity实例
     * @param hasTopMargin  是否设置顶部margin。设置顶部margin值为43dp + statusBarHeight
     * @return 创建的StateView
     */
    @NonNull
    public static StateView inject(@NonNull Activity activity, boolean hasTopMargin) {
        // The Activity's content frame, android.R.id.content, serves as the container.
        return inject((ViewGroup) (activity.getWindow().getDecorView().findViewById(android.R.id.content)), hasTopMargin);
    }

    /**
     * 创建StateView,并放置到一个通用的容器中。如果不是ViewGroup，请调用其他方法
     *
     * @param some 将会添加到这个ViewGroup
     * @return 创建的StateView
     */
    @NonNull
    public static StateView inject(@NonNull ViewGroup some) {
        return inject(some, false);
    }

    /**
     * 创建StateView,并放置到一个通用的容器中。如果不是ViewGroup，请调用其他方法
     *
     * @param some          将会添加到这个ViewGroup
     * @param hasXmlMargin  是否设置顶部margin，值为43dp + statusBarHeight，
     *                      同时StateView的高度减去标题栏高度
     * @return 创建的StateView
     */
    @NonNull
    public static StateView inject(@NonNull ViewGroup some, boolean hasXmlMargin) {
        // StateView is added with the display height, and in non-RelativeLayout parents the
        // inflated layouts reuse its layout params, so they cover a screen's height.
        WindowManager windowManager = (WindowManager) some.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;

        boolean isLinearLayout = some instanceof LinearLayout;
        ViewParent parent;
        // These containers do not stack an extra child over their content, so a FrameLayout is put
        // between them and StateView; && binds tighter than ||, so the last test needs a view that
        // is both a nested-scrolling parent and child.
        if (isLinearLayout || some instanceof ScrollView || some instanceof AdapterView
                || some instanceof NestedScrollingParent && some instanceof NestedScrollingChild) {
            parent = some.getParent();
            // Without a parent the container is kept, and its content moves into a new FrameLayout
            // that is added back into it.
            if (parent == null) {
                FrameLayout contentParent = new FrameLayout(some.getContext());
                contentParent.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (isLinearLayout) {
                    LinearLayout contentChid = new LinearLayout(some.getContext());//复制下原视图
                    // Missing params are filled with match-parent so the copy can share them; the
                    // copy also takes the original orientation.
                    if (some.getLayoutParams() == null) {
                        some.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    contentChid.setLayoutParams(some.getLayoutParams());
                    contentChid.setOrientation(((LinearLayout) some).getOrientation());
                    // The child count is read once and index 0 is taken each time, because
                    // removing a child shifts the rest down; three children move in their original
                    // order.
                    int n = some.getChildCount();
                    for (int i = 0; i < n; i++) {
                        View v = some.getChildAt(0);
                        some.removeView(v);
                        contentChid.addView(v);
                    }
                    contentParent.addView(contentChid);
                } else if (some instanceof ScrollView || some instanceof ScrollingView) {
                    // A scrolling container must have exactly one child, and that child moves into
                    // the FrameLayout.
                    if (some.getChildCount() != 1) {
                        throw new IllegalStateException("the ScrollView does not have one direct child");
                    }
                    View scrollViewChild = some.getChildAt(0);
                    some.removeView(scrollViewChild);
                    contentParent.addView(scrollViewChild);
                } else if (some instanceof NestedScrollingParent && some instanceof NestedScrollingChild) {
                    //兼容下拉刷新布局，取出其内容视图
                    if (some.getChildCount() == 2) {
                        // With exactly two children the second is moved; with fewer than two
                        // nothing moves and an empty FrameLayout is still added; more than two
                        // throws.
                        View target = some.getChildAt(1);
                        some.removeView(target);
                        contentParent.addView(target);
                    } else if (some.getChildCount() > 2) {//子视图过多，可能不是下拉刷新布局
                        throw new IllegalStateException("the view is not refresh layout? view = " + some.toString());
                    }
                } else {
                    // Reached by a parentless AdapterView that is not a scrolling view.
                    throw new IllegalStateException("the view does not have parent, view = " + some.toString());
                }
                some.addView(contentParent);//把contentParent插入原视图,作为内容部分显示
                // StateView is added to the FrameLayout, over the moved content.
                some = contentParent;
            } else {
                // With a parent, the view is wrapped in a FrameLayout that takes over its layout
                // params. The wrapper takes the original position in the parent.
                ViewGroup contentParent = new FrameLayout(some.getContext());//创建新上级布局
                contentParent.setLayoutParams(some.getLayoutParams());

                some.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (parent instanceof ViewGroup) {
                    ViewGroup parentOfSome = (ViewGroup) parent;
                    // The wrapper takes the container's child index, so sibling order in the
                    // parent is kept.
                    int index = parentOfSome.indexOfChild(some);
                    parentOfSome.removeView(some);//从上级移除，把新容器挂接到上级下
                    parentOfSome.addView(contentParent, index);
                }
                contentParent.addView(some);//把原视图挂到新容器下
                some = (FrameLayout) contentParent;
            }
        }
        StateView stateView = new StateView(some.getContext());
        // Example: a 1920 px display where 43 dp is 129 px gives 1920 - 129 = 1791 px when a
        // margin is requested; a non-positive height adds StateView with the container's default
        // params.
        if (height > 0) {
            if (hasXmlMargin) {
                height -= stateView.getActionBarHeight();
            }
            some.addView(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            some.addView(stateView);
        }
        // Runs after addView so getLayoutParams is non-null; the container must produce
        // MarginLayoutParams for the cast in setTopMargin.
        if (hasXmlMargin)
            stateView.setTopMargin();
        return stateView;

    }

    @NonNull
    public static StateView inject(@NonNull View some) {
        return inject(some, false);
    }

    /**
     * 通过视图来查找容器，并放置StateView
     *
     * @param someOne      这个视图或者其父容器
     * @param hasXmlMargin 是否设置顶部margin，值为43dp + statusBarHeight
     * @return 创建的StateView
     */
    @NonNull
    public static StateView inject(@NonNull View someOne, boolean hasXmlMargin) {
        // A ViewGroup is used directly; any other view uses its parent, and a view without a
        // ViewGroup parent throws ClassCastException.
        if (someOne instanceof ViewGroup) {
            return inject((ViewGroup) someOne, hasXmlMargin);
        } else {
            ViewParent parent = someOne.getParent();
            if (parent instanceof ViewGroup) {
                return inject((ViewGroup) parent, hasXmlMargin);
            } else {
                throw new ClassCastException("view or view.getParent() must be ViewGroup");
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures to 0 x 0 so the placeholder takes no space.
        final int width = 0;
        final int height = 0;
        setMeasuredDimension(width, height);
    }

    /**
     * Applies the visibility to the three layouts instead of this view; super is never called.
     */
    @Override
    public void setVisibility(int visibility) {
        setVisibility(mEmptyView, visibility);
        setVisibility(mRetryView, visibility);
        setVisibility(mLoadingView, visibility);
    }

    private void setVisibility(View view, int visibility) {
        // Null or unchanged layouts are skipped, so an animation only runs on a real change.
        if (view == null || visibility == view.getVisibility())
            return;
        // With a provider the requested visibility is not passed on: startAnimation derives the
        // direction from the view's current state.
        if (mProvider != null)
            startAnimation(view);
        else
            view.setVisibility(visibility);
    }

    public void showContent() {
        // The retry layout stays up: presenters call showContentView from onCompleted after
        // onNext has shown the error. The next showLoading clears the flag.
        if (isRetryLayoutShow) {
            return;
        }
        isLoadingLayoutShow = false;
        isRetryLayoutShow = false;
        if (loadingAnimateShowing) {
            loadingAnimationDrawable.stop();
            loadingAnimateShowing = false;
        }

        setVisibility(GONE);
    }

    /**
     * 显示空布局
     */
    public View showEmpty() {
        // Clears both flags, so a shown retry layout no longer blocks showContent.
        isLoadingLayoutShow = false;
        isRetryLayoutShow = false;
        if (mEmptyView == null)
            mEmptyView = inflate(mEmptyResource, EMPTY);
        showView(mEmptyView);
        return mEmptyView;
    }

    /**
     * 展示有图片的空布局
     */
    public View showEmpty(int resId, String text) {
        isLoadingLayoutShow = false;
        isRetryLayoutShow = false;
        // The image and text apply on every call.
        if (mEmptyView == null) {
            mEmptyView = inflate(mEmptyResource, EMPTY);
        }
        if (null != mEmptyView) {
            // The empty layout must contain an ImageView with id iv_empty and a TextView with id
            // tv_empty.
            ImageView emptyImg = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
            emptyImg.setImageResource(resId);
            TextView emptyText = (TextView) mEmptyView.findViewById(R.id.tv_empty);
            emptyText.setText(text);
        }
        showView(mEmptyView);
        return mEmptyView;
    }

    /**
     * 展示重试布局
     */
    public View showRetry() {
        // Falls back to a fixed server-error message.
        return showRetry("服务器异常，请稍后再试");
    }

    /**
     * 展示重试布局
     *
     * @param errorTips 错误提示语
     */
    public View showRetry(String errorTips) {
        isLoadingLayoutShow = false;
        isRetryLayoutShow = true;
        // The click handler is set only on first inflation; the message is applied on every
        // call. The retry layout root must be a RequestLoadingView.
        if (mRetryView == null) {
            mRetryView = inflate(mRetryResource, RETRY);
            ((RequestLoadingView) mRetryView).setErrorListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // With no retry listener a click does nothing; otherwise the loading layout is
                    // shown first and the listener runs 200 ms later, after showLoading has
                    // cleared the retry flag.
                    if (mRetryClickListener != null) {
                        showLoading();
                        mRetryView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRetryClickListener.onRetryClick();
                            }
                        }, 200);
                    }
                }
            });
        }
        ((RequestLoadingView) mRetryView).statusToError(errorTips);
        showView(mRetryView);
        return mRetryView;
    }

    /**
     * Loading页面是否已经显示
     *
     * @return 是否已显示
     */
    public boolean loadingLayoutShowing() {
        return isLoadingLayoutShow;
    }

    /**
     * 失败页面是否已经显示
     *
     * @return 是否已显示
     */
    public boolean retryLayoutShowing() {
        return isRetryLayoutShow;
    }

    /**
     * 显示加载中的布局
     */
    public View showLoading() {
        isRetryLayoutShow = false;
        isLoadingLayoutShow = true;
        if (mLoadingView == null)
            mLoadingView = inflate(mLoadingResource, LOADING);
        showView(mLoadingView);
        // On every call, makes the inner loading_layout visible if the loading layout contains
        // one.
        NativeLoadingLayout nativeLoadingLayout = (NativeLoadingLayout) mLoadingView.findViewById(R.id.loading_layout);
        if (nativeLoadingLayout != null) {
            nativeLoadingLayout.setVisibility(VISIBLE);
        }
        return mLoadingView;
    }

    /**
     * Shows the target before hiding the others; with a provider the show and hide animations
     * start together.
     */
    private void showView(View view) {
        setVisibility(view, VISIBLE);
        hideViews(view);
    }

    private void hideViews(View view) {
        if (mEmptyView == view) {
            setVisibility(mLoadingView, GONE);
            setVisibility(mRetryView, GONE);
        } else if (mLoadingView == view) {
            setVisibility(mEmptyView, GONE);
            setVisibility(mRetryView, GONE);
        } else {
            // Any view other than the empty and loading layouts, which includes the retry layout,
            // hides those two.
            setVisibility(mEmptyView, GONE);
            setVisibility(mLoadingView, GONE);
        }
    }

    /**
     * A GONE view gets the show animation and becomes VISIBLE when it starts; a view in any other
     * state gets the hide animation and becomes GONE when it ends; a null animator switches
     * visibility immediately.
     */
    private void startAnimation(final View view) {
        final boolean show;
        show = view.getVisibility() == GONE;
        Animator animator = show ? mProvider.showAnimation(view) : mProvider.hideAnimation(view);
        if (animator == null) {
            view.setVisibility(show ? VISIBLE : GONE);
        } else {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!show)
                        view.setVisibility(GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (show)
                        view.setVisibility(VISIBLE);
                }
            });
            animator.start();
        }
    }

    public void setAnimatorProvider(AnimatorProvider provider) {
        mProvider = provider;
        // Resets translation, alpha, rotation and scale of existing layouts, so the new provider's
        // animators start from an untransformed view.
        reset(mEmptyView);
        reset(mLoadingView);
        reset(mRetryView);
    }

    private void reset(View view) {
        if (view != null) {
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setAlpha(1);
            view.setRotation(0);
            view.setScaleX(1);
            view.setScaleY(1);
        }
    }

    /**
     * Needs a ViewGroup parent and a non-zero layout id, and throws otherwise. Each layout is
     * inserted at StateView's index, just before it, so StateView moves one place later and later
     * layouts land between the earlier ones and StateView.
     */
    private View inflate(final int layoutResource, @ViewType int type) {
        ViewParent viewParent = getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            if (layoutResource != 0) {
                final ViewGroup parent = (ViewGroup) viewParent;
                LayoutInflater factory;
                if (mInflater != null) {
                    factory = mInflater;
                } else {
                    factory = LayoutInflater.from(getContext());
                }

                final View view = factory.inflate(layoutResource, parent, false);
                int index = parent.indexOfChild(this);
                // Clickable so touches on the layout are consumed and do not reach the content
                // behind it.
                view.setClickable(true);

                // Starting GONE lets the VISIBLE from showView pass the unchanged-visibility check
                // and run any show animation.
                view.setVisibility(GONE);

                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    if (parent instanceof RelativeLayout) {
                        // A RelativeLayout parent gets mLayoutParams, which keep the XML rules,
                        // with StateView's current margins copied in; this cast needs StateView to
                        // hold MarginLayoutParams.
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        mLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams
                                .rightMargin, marginLayoutParams.bottomMargin);
                        parent.addView(view, index, mLayoutParams);
                    } else {
                        // Other parents receive StateView's own params object, so the layout gets
                        // its size, such as the display height set by inject.
                        parent.addView(view, index, layoutParams);
                    }
                } else {
                    parent.addView(view, index);
                }

                if (mLoadingView != null && mRetryView != null && mEmptyView != null)
                    parent.removeViewInLayout(this);

                // The listener sees each layout right after it is added and before showView makes
                // it visible.
                if (mInflateListener != null)
                    mInflateListener.onInflate(type, view);
                return view;
            } else {
                throw new IllegalArgumentException("StateView must have a valid layoutResource");
            }
        } else {
            throw new IllegalStateException("StateView must have a non-null ViewGroup viewParent");
        }
    }

    /**
     * 加TitleBar的高度，防止透明title,留出一个间距
     */
    public void setTopMargin() {
        // Sets the top margin on the existing params without requesting layout: 43 dp plus the
        // status bar height, so 129 px with a 72 px status bar gives 201 px.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                getLayoutParams();
        layoutParams.topMargin = (int) getActionBarHeight() + StatusBarManager.getStatusBarHeight(getContext());
    }

    /**
     * 获取默认标题栏的高度
     *
     * @return
     */
    public int getActionBarHeight() {
        // A fixed 43 dp, converted by ScreenUtils.dp2px and not read from the theme.
        int result = (int) (43);
        return ScreenUtils.dp2px(getContext(), result);
    }

    /**
     * 自定义空布局
     *
     * @param emptyResource 布局id
     */
    public void setEmptyResource(int emptyResource) {
        // Takes effect only before the layout is first inflated, since an existing view is kept
        // and reused; the same holds for the retry and loading setters.
        mEmptyResource = emptyResource;
    }

    /**
     * 自定义失败布局
     *
     * @param retryResource 布局id
     */
    public void setRetryResource(int retryResource) {
        mRetryResource = retryResource;
    }

    /**
     * 自定义加载布局
     *
     * @param loadingResource 布局id
     */
    public void setLoadingResource(int loadingResource) {
        mLoadingResource = loadingResource;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public void setInflater(LayoutInflater inflater) {
        // Used by inflate in place of LayoutInflater.from(getContext()) when it is non-null.
        mInflater = inflater;
    }

    public void setOnRetryClickListener(OnRetryClickListener retryClickListener) {
        mRetryClickListener = retryClickListener;
    }

    public void setOnInflateListener(OnInflateListener inflateListener) {
        mInflateListener = inflateListener;
    }

    /**
     * Both draw methods are empty, so the placeholder never paints.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    /**
     * Called 200 ms after a click on the retry layout, once the loading layout is showing.
     */
    public interface OnRetryClickListener {
        /**
         * 失败布局的点击监听器
         */
        void onRetryClick();
    }

    public interface OnInflateListener {

        /**
         * 填充布局回调函数
         *
         * @param view     被填充的View
         * @param viewType view的类型
         */
        void onInflate(@ViewType int viewType, View view);
    }

    /**
     * With SOURCE retention and no allowed values, it marks the type arguments, but nothing checks
     * them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }
}
