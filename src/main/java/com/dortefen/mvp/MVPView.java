/*
 * ViewGroup that inflates one layout at construction, keeps it as its only child and sizes itself
 * to it, while owning a present built by createPresent. Unlike the activities, its lifecycle
 * methods are plain public methods the host must call. onCreate comes first, then onStart and
 * onStop attach and detach this view, setData and onActivityResult are forwarded in between, and
 * onDestroy comes last. The forwarding methods dereference mPresent directly, so calling them
 * before onCreate throws NullPointerException.
 */
package com.dortefen.mvp;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * 使用MVP框架的view。<br/>
 * 该类只能有1个childview。<br/>
 *
 *
 * @param <Bean>
 */
@Deprecated
public abstract class MVPView<View extends IMVPView, Bean, Present extends IMVPPresentEx<View, Bean>> extends ViewGroup {

    /** 负责该view的present，只能有1个 */
    private Present mPresent;

    /**
     * 
     * @param context
     *            上下文
     * @param width
     *            使用的view宽
     * @param height
     *            使用的view高
     */
    public MVPView(Context context, int width, int height) {
        super(context);
        // init runs inside the constructor, so getRootViewResId and onViewCreated are called
        // before the subclass's own field initializers and constructor body; they must not rely on
        // subclass fields.
        init(context, getRootViewResId(), width, height);
    }

    /**
     * 
     * @param context
     *            上下文
     * @param attrs
     *            属性
     * @param width
     *            使用的view宽
     * @param height
     *            使用的view高
     */
    public MVPView(Context context, AttributeSet attrs, int width, int height) {
        super(context, attrs);
        init(context, getRootViewResId(), width, height);
    }

    /**
     * @param context
     *            上下文
     * @param attrs
     *            属性
     * @param defStyle
     *            类型
     * @param width
     *            使用的view宽
     * @param height
     *            使用的view高
     */
    public MVPView(Context context, AttributeSet attrs, int defStyle, int width, int height) {
        super(context, attrs, defStyle);
        init(context, getRootViewResId(), width, height);
    }

    public void onCreate() {
        if (mPresent == null) {
            mPresent = createPresent();
        }
        mPresent.onCreate();
    }

    public void setData(Bean data, int requestCode, int resultCode) {
        mPresent.setData(data, requestCode, resultCode);
    }

    public void onStart() {
        // The cast needs the subclass to implement View; attaching lets an MVPPresentEx replay
        // actions queued since onStop.
        mPresent.onAttachView((View) MVPView.this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPresent.onActivityResult(requestCode, resultCode, data);
    }

    public void onStop() {
        mPresent.onDetachView();
    }

    public void onDestroy() {
        mPresent.onDestroy();
    }

    /**
     * 创建相应的present，继承类需重现
     * 
     * @return the presentor
     */
    protected abstract Present createPresent();

    /**
     * 拿到当前的present
     * 
     * @return present
     */
    protected Present currentPresent() {
        if (mPresent == null) {
            throw new RuntimeException("The Present cannot be null");
        }
        return mPresent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 当前view只有一个
        if (0 == getChildCount()) {
            return;
        }
        android.view.View mContentView = this.getChildAt(0);

        int childMaxWidth = 0;
        int childMaxHeight = 0;
        // A GONE child is not measured and leaves this view at 0 by 0; otherwise this view takes
        // the child's measured size, so a child measured at 300 by 200 makes it 300 by 200.
        if (android.view.View.GONE != mContentView.getVisibility()) {
            measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
            childMaxWidth = mContentView.getMeasuredWidth();
            childMaxHeight = mContentView.getMeasuredHeight();
        }

        setMeasuredDimension(childMaxWidth, childMaxHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 当前view只有一个
        if (0 == getChildCount()) {
            return;
        }
        android.view.View mContentView = this.getChildAt(0);
        int childMaxWidth = mContentView.getMeasuredWidth();
        int childMaxHeight = mContentView.getMeasuredHeight();
        // Places the child at the left edge, shifted down by its own top padding: a 300 by 200
        // child with padding top 10 is laid out from 0,10 to 300,210.
        mContentView.layout(0, mContentView.getPaddingTop(), childMaxWidth, mContentView.getPaddingTop() + childMaxHeight);
    }

    @SuppressWarnings("SameParameterValue")
    private void init(final Context c, int rootViewLayoutId, int width, int height) {
        LayoutInflater inflater = LayoutInflater.from(c);
        // Inflating with a null root ignores the layout root's own layout_ attributes; the width
        // and height passed to the constructor become its MarginLayoutParams instead, and
        // measureChild uses them.
        android.view.View view = inflater.inflate(rootViewLayoutId, null);
        addView(view, new MarginLayoutParams(width, height));
        onViewCreated(view);
    }
    
    /**
     * 当前的view创建后，将创建后的view对象传入
     * @param view 创建的viw对象
     */
    protected abstract void onViewCreated(android.view.View view);

    
    /**
     * 返回当前View的layout id
     * @return layout id
     */
    protected abstract int getRootViewResId();
}
