/*
 * Holds one reflected method, the object it is called on and its parameter types, so that invoke
 * can run it later. invoke picks its arguments from the context, request and response and reports
 * success as a boolean.
 */
package com.dortefen.walle.components;

import android.content.Context;

import com.dortefen.walle.Request;
import com.dortefen.walle.Response;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ComAction {

	private Object object;
	private Method action;
	private Class[] paramTypes;

	public ComAction(Object object, Method action, Class[] types) {
		this.object = object;
		this.action = action;
		paramTypes = types;
	}

	/**
	 * 反射执行对象
	 * 
	 * @param context
	 * @param protocol
	 * @param response
	 */
	public boolean invoke(Context context, Request protocol, Response response) {
		boolean success = false;
		if (action == null || object == null || paramTypes == null) {
			return success;
		}
		try {
			// 反射执行
			if (paramTypes.length == 1) {
				action.invoke(object, context);
			} else if (paramTypes.length == 2) {
				action.invoke(object, context, protocol);
			} else if (paramTypes.length >= 3) {
				action.invoke(object, context, protocol, response);
			} else {
				return success;
			}
			success = true;
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		}
		return success;
	}

	public Method getAction() {
		return action;
	}

	public Object getObject() {
		return object;
	}

	public Class[] getParamTypes() {
		return paramTypes;
	}
}
