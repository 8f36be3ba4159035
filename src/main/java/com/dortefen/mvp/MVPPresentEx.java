/*
 * Presenter base like MVPPresent, with an extra setData hook for a Bean plus request and result
 * codes. callView hands an action to the UI executor, which calls it on the view at once when a
 * view is attached and nothing is queued, and otherwise appends it to mActionRecords. onAttachView
 * stores the new view, replays each queued action in FIFO order and clears the queue; onDetachView
 * nulls the view.
 */
package com.dortefen.mvp;

import android.content.Intent;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 扩展了mvppresent框架。作独立的数据管理
 * @param <Bean>
 */
@Deprecated
public abstract class MVPPresentEx<View extends IMVPView, Bean> implements IMVPPresentEx<View, Bean>{
    
    /** 对应的view */
    private View mView;

    /** 主线程的执行器 */
    private UiThreadExecutor mUiExecutor = new UiThreadExecutor();

    /** 缓存的view的未完成操作。view未关联时，presenter对view的更新操作进行缓存。 */
    private LinkedBlockingQueue<ViewAction<View>> mActionRecords = new LinkedBlockingQueue<ViewAction<View>>();

    @Override
    public void onCreate() {
        // subsclass implement
    }

    @Override
    public void setData(Bean bean, int requestCode, int resultCode) {
        // subsclass implement
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    @Override
    public void onAttachView(View view) {
        mView = view;

        // Replay uses the passed view, which is the mView just set, so queued actions see the
        // newly attached view.
        for (ViewAction<View> action : mActionRecords) {
            action.call(view);
        }

        mActionRecords.clear();
    }

    @Override
    public void onDetachView() {
        mView = null;
    }

    @Override
    public void onDestroy() {

        // subsclass implement

    }

    /**
     * 同步或者异步回调view操作
     * 
     * @param action
     *            view的逻辑操作
     */
    @SuppressWarnings("unchecked")
    protected void callView(final ViewAction<View> action) {
        mUiExecutor.execute(new Runnable() {

            @Override
            public void run() {

                if (mView != null && mActionRecords.size() == 0) {
                    // view关联上,并且没有操作数据
                    action.call((View) mView);
                } else {
                    try {
                        mActionRecords.add(action);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    /**
     * Returns null while detached; callers that use the view directly bypass the queueing done by
     * callView.
     */
    public View view() {
        return mView;
    }

   
}
