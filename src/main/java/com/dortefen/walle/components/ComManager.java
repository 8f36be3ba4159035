/*
 * Routes path-based requests to component handles and keeps listeners for each path. The single
 * instance created by init loads each component's ComHandle from an asset properties file on first
 * use and caches it by component name. route, register and unregister then call handleRoute with
 * ROUTE, REGISTER or UNREGISTER. register and unregister also keep weak references to receivers
 * per full request path, and notify delivers to those receivers on the main thread. getInstence
 * throws until init has succeeded.
 */
package com.dortefen.walle.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.commons.wlog.WLog;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.WalleSetting;
import com.dortefen.walle.annotation.Action;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComManager {

	private static final String TAG = "ComManager";

	/**
	 * Set once by init and never replaced. Calling init with a null context leaves it null, so
	 * getInstence keeps throwing.
	 */
	private static ComManager mInstence;

	// components handle cache
	private Map<String, ComHandle> handleMap = new ConcurrentHashMap<String, ComHandle>();

	/**
	 * Listeners are held weakly, so registering does not keep a receiver alive. A caller must keep
	 * its own strong reference, or the entry is dropped at the next notify or unregister.
	 */
	private Map<String, CopyOnWriteArrayList<WeakReference<Receiver>>> receiverMap = new ConcurrentHashMap<String, CopyOnWriteArrayList<WeakReference<Receiver>>>();

	private Context mContext;

	private Handler mHandler;

	private ComManager(Context context) {
		// Only the application context is stored. The handler on the main looper is what lets
		// notify deliver on the UI thread.
		this.mContext = context.getApplicationContext();
		mHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized void init(Context context) {
		if (mInstence == null && context != null) {
			mInstence = new ComManager(context);
		}
	}

	public static ComManager getInstence() {
		if (mInstence == null) {
			throw new RuntimeException("mInstence is null ,ComManager must init!!!!");
		}
		return mInstence;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 提供给外部添加组件能力
	 * 
	 * @param name
	 * @param handle
	 */
	public boolean addComHandle(String name, ComHandle handle) {
		// Only the first handle for a name is kept. A name already cached, including one loaded
		// from assets, makes this return false.
		if (name != null && handle != null && handleMap.get(name) == null) {
			handleMap.put(name, handle);
			return true;
		}
		return false;
	}

	/**
	 * 对路由进行分发
	 * 
	 * @param context
	 * @param request
	 */
	public Response route(Context context, Request request) {
		Response response = null;
		// A missing request or an empty path yields -201 without touching any component.
		if (request == null || TextUtils.isEmpty(request.getPath())) {
			response = new Response();
			response.setResultCode(-201);
			WLog.e("walle protocol error | protocol=" + (request == null ? "" : request.getPath()));
		} else {
			String componentName = request.getNameFromPath();// 获得组件名称
			ComHandle handle = handleMap.get(componentName);// 从缓存中获取对应路由组件
			// On first use of a component its properties asset is read. A failed load is not
			// cached, so later requests try again.
			if (handle == null) {// 缓存中没有
				handle = loadComHandle(componentName);// 加载找到对应路由组件
				if (handle != null) {
					handleMap.put(componentName, handle);// 找到后加入缓存
				}
			}
			try {
				if (handle != null) {// 找到对应路由
					response = handle.handleRoute(context == null ? mContext : context, request, Action.Type.ROUTE);// 调用路由组件
					if (response == null) {
						response = new Response();
						response.setResultCode(-201);
					}
				} else {// 组件未注册
					if (!WalleSetting.IS_RELEASE_PACKGAGE) {// 调试模式
						Toast.makeText(mContext, "没有找到组件(" + componentName + ")，请确认58Wuxianclinet/build.gradle中组件已打开", Toast.LENGTH_LONG).show();// 提示信息
					}
					WLog.e("walle component not find | name=" + componentName);
					response = new Response();
					response.setResultCode(-202);// 组件不存在
				}
			} catch (Throwable e) {
				// Any throwable raised while routing becomes -201 instead of reaching the caller.
				response = new Response();
				response.setResultCode(-201);
				WLog.e("walle route error", e);
			}
		}
		return response;
	}

	/**
	 * 注册监听器接口
	 * 
	 * @param request
	 * @param receiver
	 */
	public int register(Request request, Receiver receiver) {
		// Starts as -201 and stays so for an empty request or an exception. Otherwise it becomes
		// -202 or the result code of the component's REGISTER action.
		int code = -201;
		if (request == null || TextUtils.isEmpty(request.getPath())) {// 接口位空
			// 默认执行RESULT_ERROR
		} else {
			String componentName = request.getNameFromPath();// 获得组件名称
			ComHandle handle = handleMap.get(componentName);
			if (handle == null) {
				handle = loadComHandle(componentName);// 加载组件
				if (handle != null) {
					handleMap.put(componentName, handle);
				}
			}
			try {
				if (handle != null) {// 组件存在
					CopyOnWriteArrayList<WeakReference<Receiver>> list;
					// Creating the list under a lock stops two concurrent first registrations for
					// a path from each installing their own list and losing a receiver.
					synchronized (receiverMap) {
						list = receiverMap.get(request.getPath());// 获得对应路由的监听器
						if (list == null) {
							list = new CopyOnWriteArrayList<WeakReference<Receiver>>();
							receiverMap.put(request.getPath(), list);// 创建列表并加入缓存
						}
					}
					// The receiver is stored before the REGISTER action runs. It stays even if
					// that action fails or is not found.
					list.add(new WeakReference<Receiver>(receiver));
					WLog.d("walle register receiver path=" + request.getPath() + " | size=" + list.size());
					Response response = handle.handleRoute(mContext, request, Action.Type.REGISTER);
					if (response != null) {
						code = response.getResultCode();
					}
				} else {// 组件不存在
					WLog.e("walle component not find | name=" + componentName);
					code = -202;
				}
			} catch (Throwable e) {
				WLog.e("walle route error", e);
			}
		}
		return code;
	}

	/**
	 * 删除监听器接口
	 * 
	 * @param request
	 * @param receiver
	 */
	public int unregister(Request request, Receiver receiver) {
		int code = -201;
		if (request == null || TextUtils.isEmpty(request.getPath())) {
			// 默认执行RESULT_ERROR
		} else {
			String componentName = request.getNameFromPath();
			ComHandle handle = handleMap.get(componentName);
			if (handle == null) {
				handle = loadComHandle(componentName);
				if (handle != null) {
					handleMap.put(componentName, handle);
				}
			}
			try {
				if (handle != null) {
					CopyOnWriteArrayList<WeakReference<Receiver>> list = receiverMap.get(request.getPath());
					// Cleared entries met on the way are removed, and at most one entry for the
					// given receiver.
					if (list != null && list.size() > 0) {
						WeakReference<Receiver> ref;
						for (Iterator<WeakReference<Receiver>> iterator = list.iterator(); iterator.hasNext();) {// 循环查找并删除对应接口
							ref = iterator.next();
							Receiver r = ref.get();
							if (r == null || r == receiver) {
								list.remove(ref);
								if (r == receiver) {
									break;
								}
							}
						}
					}
					// The UNREGISTER action runs whether or not the receiver was found in the
					// list.
					Response response = handle.handleRoute(mContext, request, Action.Type.UNREGISTER);
					if (response != null) {
						code = response.getResultCode();
					}
				} else {
					WLog.e("walle unregister component not find | name=" + componentName);
					code = -202;// 组件不存在
				}
			} catch (Throwable e) {
				WLog.e("walle route error", e);
			}
		}
		return code;
	}

	public void notify(final Request protocol, final Response data) {// 通知监听器执行
		// Delivery is posted to the main looper, so receivers run on the UI thread after this
		// method returns. They see the list as it is at that time.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				CopyOnWriteArrayList<WeakReference<Receiver>> list = receiverMap.get(protocol.getPath());// 获得当前路由的监听器
				if (list != null && list.size() > 0) {
					WeakReference<Receiver> ref;
					// The copy-on-write iterator walks a snapshot, so removing cleared references
					// during the loop does not disturb it.
					for (Iterator<WeakReference<Receiver>> iterator = list.iterator(); iterator.hasNext();) {// 通知所有监听器接收数据
						ref = iterator.next();
						if (ref != null && ref.get() != null) {
							ref.get().onReceive(mContext, data);
						} else if (ref != null && ref.get() == null) {
							list.remove(ref);
						}
					}
					WLog.i("walle notify receiver path=" + protocol.getPath() + " size=" + list.size()); 
				} else {
					WLog.e("walle notify receiver list is null or size = 0|uri=" + protocol.getPath());
				}
			}
		});
	}

	/**
	 * 加载组件
	 * 
	 * @param componentName
	 * @return
	 */
	private ComHandle loadComHandle(String componentName) {
		// For a component "pay" the asset read is walle/components/pay_handle.properties. Its
		// handle_class entry names the ComHandle subclass, which is created through its
		// no-argument constructor.
		String path = "walle/components/" + componentName + "_handle.properties";
		InputStream in = null;
		ComHandle handle = null;
		try {
			in = mContext.getAssets().open(path);
			Properties p = new Properties();
			p.load(in);

			String value = p.getProperty("handle_class");
			Class<?> clzss = mContext.getClassLoader().loadClass(value);
			handle = (ComHandle) clzss.newInstance();

			// The handle registers its own annotated methods, so its action map is filled before
			// it is returned and cached.
			if (handle != null) {
				// 解析注解
				handle.parseAnnotation(handle);
			}
		} catch (Exception e) {
			// Any failure is logged and yields null, such as a missing asset, an unknown class or
			// a class that is not a ComHandle.
			WLog.e("walle load com error", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return handle;
	}
}
