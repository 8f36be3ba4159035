/*
 * Presenter base that lets view updates be issued at any time. callView runs an action on the
 * attached view, or queues it while no view is attached or earlier actions still wait.
 * onAttachView stores the view, replays the queue in insertion order and then clears it, while
 * onDetachView drops the view so later actions queue again. The lifecycle hooks are empty for
 * subclasses to override.
 */
package com.dortefen.mvp;

import android.content.Intent;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 作为mvp框架中的presenter的基类。 负责view和对应的bean对象。 当View没有跟present关联时。 对view的操作进行记录，当presenter跟view关联时。
 * 再进行回调。
 *
 */
@Deprecated
public abstract class MVPPresent<View extends IMVPView> implements IMVPPresent<View> {

    /**
     * 对应的view
     */
    private View mView;

    /**
     * 主线程的执行器
     */
    private UiThreadExecutor mUiExecutor = new UiThreadExecutor();

    /**
     * 缓存的view的未完成操作。view未关联时，presenter对view的更新操作进行缓存，<br/>
     * 当view重新关联上时，再执行
     */
    private LinkedBlockingQueue<ViewAction<View>> mActionRecords = new LinkedBlockingQueue<ViewAction<View>>();

    @Override
    public void onCreate() {
        // subsclass implement
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // subsclass implement
    }

    @Override
    public void onAttachView(View view) {
        mView = view;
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
     * 同步或异步回调view操作
     *
     * @param action
     *            view的逻辑操作
     */
    protected void callView(final ViewAction<View> action) {
        mUiExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // Requiring an empty queue keeps order: a new action never runs ahead of ones
                // still waiting for replay.
                if(mView != null && mActionRecords.size() == 0) {
                    // view关联上，并且没有操作数据，直接进行处理。
                    action.call((View) mView);
                } else {
                    try {
                        // The queue is unbounded, so add reaches the catch only if its capacity of
                        // Integer.MAX_VALUE is exhausted.
                        mActionRecords.add(action);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public View view() {
        return mView;
    }

}
