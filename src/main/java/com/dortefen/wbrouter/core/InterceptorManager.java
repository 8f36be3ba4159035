/*
 * Runs the whitelisted interceptors for a route packet one after another and reports the outcome
 * on the main thread. init or reInit fills Warehouse.whiteInterceptors from allInterceptors in
 * whitelist order and then raises the init flag. When there are whitelisted interceptors,
 * doIntercept waits for that flag and then calls executeInterceptor from index 0 on a new worker
 * thread. Each interceptor is invoked by reflection with a callback: onContinue runs the next
 * index and onInterrupt marks the packet. mRoutePacket and mIsInterrupt carry the chain's result
 * back, which is why a chain runs while holding the manager's monitor.
 */
package com.dortefen.wbrouter.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.wbrouter.bean.InterceptorMeta;
import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.callback.InterceptorCallback;
import com.dortefen.wbrouter.core.exception.HandlerException;
import com.dortefen.wbrouter.core.thread.DefaultThreadFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class InterceptorManager {

    /**
     * Static monitor used only for waiting on, and announcing, the end of interceptor
     * initialization.
     */
    private static final Object mInterceptorInitLock = new Object();
    private Handler mHandler;
    /**
     * Names in the order the interceptors should run; kept so that reInit can rebuild the list
     * without new input.
     */
    private volatile ArrayList<String> mInterceptorWhiteList;
    //是否初始化拦截器完成
    private volatile boolean mHasInterceptorInit;
    //是否全部执行完拦截器后 是否发生了拦截
    private volatile boolean mIsInterrupt;
    //最终执行拦截的实体
    private volatile RoutePacket mRoutePacket;

    private static class InterceptorManagerHolder {
        static InterceptorManager ourInstance = new InterceptorManager();
    }

    public static InterceptorManager getInstance() {
        return InterceptorManagerHolder.ourInstance;
    }

    private InterceptorManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void doIntercept(final Context context, final RoutePacket routePacket, final InterceptorCallback callback) {
        // 没有添加任何拦截器时直接放行
        if (null == Warehouse.whiteInterceptors || Warehouse.whiteInterceptors.isEmpty()) {
            // With no whitelisted interceptors the route continues at once, without waiting for
            // initialization or starting a thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onContinue(routePacket);
                }
            });
            return;
        }
        //拦截流程，在所有拦截器初始化完成后开始
        checkInterceptorState();

        // 如果拦截器没有初始化完毕则中断
        if (!mHasInterceptorInit) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onInterrupt(new HandlerException("Interceptors have not been initialized, please wait"));
                }
            });
            return;
        }

        DefaultThreadFactory threadFactory = new DefaultThreadFactory();
        Thread intercept = threadFactory.newThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final RoutePacket resultPacket;
                    final boolean isInterrupt;
                    // Holding the manager's monitor keeps two routes from mixing the shared
                    // mIsInterrupt and mRoutePacket. The result is read right after
                    // executeInterceptor returns, so only callback calls made before each
                    // interceptor's method returns are counted.
                    synchronized (InterceptorManager.this) {
                        mIsInterrupt = false;
                        executeInterceptor(0, context, routePacket);
                        resultPacket = mRoutePacket;
                        isInterrupt = mIsInterrupt;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 如果 拦截执行完成后，mIsInterrupt == true && 没有莫名其妙置空tag 则 拦截
                            if (isInterrupt && resultPacket.getTag() != null) {
                                // Example with interceptors A and B: A calls onContinue, which
                                // runs B; B calls onInterrupt(null), so the tag gets a
                                // HandlerException, mIsInterrupt is true, and the route is refused
                                // here. If B called neither callback, isInterrupt would stay false
                                // and the route would continue.
                                callback.onInterrupt(new HandlerException("Interceptor has interrupted, no longer execute the route process"));
                            } else {
                                callback.onContinue(resultPacket);
                            }
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onInterrupt(e);
                        }
                    });
                }
            }
        });
        intercept.start();
    }

    /**
     * @param pos         目标拦截器位置
     * @param routePacket 包装的路由的信息
     */
    private void executeInterceptor(final int pos, final Context context, RoutePacket routePacket) {
        //存储拦截器执行的结果
        mRoutePacket = routePacket;
        // Past the last index the chain is done; mRoutePacket already holds the packet passed by
        // the last onContinue.
        if (pos >= Warehouse.whiteInterceptors.size()) {
            return;
        }

        InterceptorMeta interceptorMeta = Warehouse.whiteInterceptors.get(pos);
        // An entry without a class path or method name ends the chain without marking an
        // interrupt.
        if (TextUtils.isEmpty(interceptorMeta.getClazzAbsPath()) || TextUtils.isEmpty(interceptorMeta.getTargetMethodName())) {
            return;
        }

        try {
            WBRouterInterceptorCallback wbRouterInterceptorCallback = new WBRouterInterceptorCallback(pos, context, routePacket);
            Class<?> targetClass = null;
            targetClass = Class.forName(interceptorMeta.getClazzAbsPath());

            // The interceptor method must take exactly Context, RoutePacket and
            // InterceptorCallback, and a fresh instance is created for each call through the
            // no-argument constructor.
            Method targetMethod = targetClass.getDeclaredMethod(interceptorMeta.getTargetMethodName(), Context.class, RoutePacket.class, InterceptorCallback.class);
            targetMethod.setAccessible(true);
            targetMethod.invoke(targetClass.newInstance(), context, routePacket, wbRouterInterceptorCallback);

        } catch (Exception e) {
            // Reflection failures are logged and recorded as an interrupt. The chain stops at this
            // interceptor and the route is interrupted.
            Log.e("WBRouter::", ">>> 反射方法调用失败!!! <<< ", e);
            routePacket.setTag(e);
            mIsInterrupt = true;
        }
    }

    public void init(Context context, ArrayList<String> interceptorWhiteList) {
        mInterceptorWhiteList = interceptorWhiteList;
        updateWhiteInterceptor();
    }

    public void reInit() {
        mHasInterceptorInit = false;
        // Cleared first because updateWhiteInterceptor only appends; during the rebuild,
        // doIntercept callers block in checkInterceptorState.
        Warehouse.whiteInterceptors.clear();
        updateWhiteInterceptor();
    }

    public boolean isInterceptorInit() {
        return mHasInterceptorInit;
    }

    private void updateWhiteInterceptor() {
        // Returns without raising the init flag.
        if (Warehouse.allInterceptors.isEmpty()) {
            Log.e("WBRouter::", ">>> 初始化加载拦截器失败! <<<");
            return;
        }
        verifyWhiteList();
        // A null whitelist is treated as empty, so no interceptor is added but initialization
        // still completes.
        for (String interceptorName : null == mInterceptorWhiteList ? new ArrayList<String>() : mInterceptorWhiteList) {
            // 拦截器不存在时跳过，不执行该拦截器
            if (!Warehouse.allInterceptors.containsKey(interceptorName)) {
                Log.d("WBRouter::", "名称为: " + interceptorName + " 的拦截器不存在");
                continue;
            }
            InterceptorMeta iMeata = Warehouse.allInterceptors.get(interceptorName);
            try {
                // Appended in whitelist order, which is the order executeInterceptor runs them,
                // not the order of allInterceptors.
                Warehouse.whiteInterceptors.add(iMeata);
            } catch (Exception e) {
                throw new HandlerException(String.format(
                        Locale.getDefault(),
                        "WBRouter init interceptor failed ,interceptor's name: %s \n the error message is %s\n",
                        iMeata.getClazzAbsPath(),
                        e.getMessage()
                ));
            }
        }
        // The flag is raised before notifyAll, so woken waiters see it as true when they re-check
        // it.
        mHasInterceptorInit = true;
        //唤起等待初始化的线程
        synchronized (mInterceptorInitLock) {
            mInterceptorInitLock.notifyAll();
        }
        WBRouterCore.INSTANCE.getILog().logD("WBRouter::", "All WBRouter interceptors init finished");
    }

    private void verifyWhiteList() {
        if (null == mInterceptorWhiteList || mInterceptorWhiteList.isEmpty()) {
            return;
        }
        //检测白名单中是否有重复
        for (String filedName : mInterceptorWhiteList) {
            // A name whose first and last positions differ appears more than once; the loop
            // reports it once for each copy.
            int firstIndex = mInterceptorWhiteList.indexOf(filedName);
            if (firstIndex != mInterceptorWhiteList.lastIndexOf(filedName)) {
                //异常错误
                WBRouterCore.INSTANCE.sendError(new RuntimeException(">>> 白名单: " + filedName + "已存在,请修改白名单名称保持唯一; 白名单名称与@Interceptor中value值保持一致 <<<"));
            }
        }
        //检查注解中的名称是否在白名单中
        for (Map.Entry<String, InterceptorMeta> entry : Warehouse.allInterceptors.entrySet()) {
            InterceptorMeta interceptorMeta = entry.getValue();
            //注解上拿到的name与白名单同步
            String tempName = interceptorMeta.getName();
            // Interceptors that are declared but missing from the whitelist are only logged; they
            // never run.
            if (!mInterceptorWhiteList.contains(tempName)) {
                Log.e("WBRouter::", ">>> 拦截器白名单缺失: " + tempName + " 具体路径:" + interceptorMeta.getClazzAbsPath() + " ,未添加在WBRouter初始化拦截器白名单中，请联系管理员@alice @bob @carol 进行添加配置");
            }
        }
    }

    private void checkInterceptorState() {
        synchronized (mInterceptorInitLock) {
            // 如果拦截器没有初始化完毕则等待
            while (!mHasInterceptorInit) {
                try {
                    //目前 其他地方可能会唤起，这里需要验证一下是否过期了,最长等待时长
                    mInterceptorInitLock.wait(10 * 1000);
                } catch (Exception e) {
                    // An interrupted wait is reported, and the loop keeps waiting.
                    WBRouterCore.INSTANCE.sendError(new HandlerException("interceptors init too much time"));
                }
            }
        }
    }

    /**
     * ensure to run on Ui thread
     */
    private void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs inline, so doIntercept may call back before it
        // returns; on any other thread it is posted.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    class WBRouterInterceptorCallback implements InterceptorCallback {
        int index;
        Context context;
        RoutePacket postCard;

        WBRouterInterceptorCallback(int index, Context context, RoutePacket postCard) {
            this.context = context;
            this.postCard = postCard;
            this.index = index;
        }

        /**
         * Moves to the next position with the packet the interceptor passes in, and that packet
         * becomes the chain's result.
         */
        @Override
        public void onContinue(RoutePacket routePacket) {
            // 执行下一个
            executeInterceptor(index + 1, context, routePacket);
        }

        @Override
        public void onInterrupt(Throwable exception) {
            // A null exception is replaced so that the tag is set, because doIntercept refuses the
            // route only when the tag is non-null.
            postCard.setTag(exception == null ? new HandlerException("interceptor has interrupted ,no longer execute the route process") : exception);    // save the exception message for backup.
            mIsInterrupt = true;
        }
    }
}
