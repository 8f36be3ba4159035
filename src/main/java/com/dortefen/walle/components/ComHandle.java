/*
 * Base class for a component. parseAnnotation scans an instance's public methods for Action
 * annotations and fills a map keyed by the last URI segment plus the action type. handleRoute
 * later looks up a request in that map, runs the matching ComAction and turns the outcome into a
 * Response result code. The map has to be filled before routing, or every lookup yields -301.
 */
package com.dortefen.walle.components;

import android.content.Context;
import android.widget.Toast;

import com.dortefen.commons.wlog.WLog;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.WalleSetting;
import com.dortefen.walle.annotation.Action;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class ComHandle {

	private Map<String, ComAction> actionMap = new HashMap<String, ComAction>();

	/**
	 * 执行组件中对应的路由动作
	 * 
	 * @param context
	 * @param request
	 * @param type
	 * @return
	 */
	final Response handleRoute(Context context, Request request, Action.Type type) {

		Response response = new Response();

		String functionFormPath = request.getFunctionFormPath();

		// The key must match the one built in parseAnnotation: a form path "open" with type ROUTE
		// looks up "open-ROUTE".
		ComAction comAction = actionMap.get(functionFormPath + "-" + type);
		// 查找是否有对应Action
		if (comAction != null) {
			if (!"call".equals(functionFormPath)) {
				WLog.d("Walle find action | handle=%s | method=%s | type=%s  | path=%s", comAction.getObject(), (comAction.getAction() == null) ? "" : comAction.getAction().getName(), type, request.getPath());
			}

			// 执行路由动作
			if (comAction.invoke(context, request, response)) {
				// Code 0 is set only when invoke returns true. A false return, such as for a
				// zero-parameter method, gives -201.
				response.setResultCode(0);
				// 无返回值补全返回参数
				response.checkData();
			} else {
				// 路由参数不符合规定
				response.setResultCode(-201);
			}
		} else {// 没有找到对应的路由动作
			if (type == Action.Type.ROUTE) {
				if (!WalleSetting.IS_RELEASE_PACKGAGE) {
					Toast.makeText(context, "没有在组件中找到对应的路由（" + request.getPath() + "），请确认组件中已实现该类", Toast.LENGTH_LONG).show();
				}
				WLog.w("Walle not find action |type=%s | path=%s", type, request.getPath());
			} else {
				WLog.d("Walle not find action |type=%s | path=%s", type, request.getPath());
			}
			// 组件card未注册关件
			response.setResultCode(-301);
		}
		return response;
	}

	/**
	 * 将组件有注解方法注入到map中
	 * 
	 * @param obj
	 */
	final void parseAnnotation(Object obj) {
		// 如果obj为null，直接返回
		if (obj == null) {
			return;
		}
		Class<?> clz = obj.getClass();

		Method[] methods = clz.getMethods();
		for (Method method : methods) {
			if (method.isAnnotationPresent(Action.class)) {
				Action actionAnnotation = method.getAnnotation(Action.class);
				// Each comma-separated URI becomes its own key. Only the text after the last slash
				// is kept, and only when that slash is not the first character. So "a/b,c" with
				// type ROUTE yields "b-ROUTE" and "c-ROUTE", while "/x" stays "/x-ROUTE". Segments
				// are not trimmed, and a later method with the same key replaces an earlier one.
				String[] uris = actionAnnotation.uri().split(",");
				Action.Type type = actionAnnotation.type();
				Class[] types = method.getParameterTypes();
				if (uris.length > 0) {
					String uri = null;
					for (int i = 0; i < uris.length; i++) {
						String item = uris[i];
						uri = item;

						int begin = item.lastIndexOf("/");
						if (begin > 0 && begin < item.length()) {
							uri = item.substring(item.lastIndexOf("/") + 1);
						}
						if (!"".equals(uri)) {
							uri = uri + "-" + type;
							actionMap.put(uri, new ComAction(obj, method, types));
						}
					}
				}
			}
		}
	}

}
