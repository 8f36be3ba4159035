/*
 * Registers one interceptor under the name "JumpLoginInterceptor", pairing that name with a class
 * name held as a string and the method name "doInterceptor".
 */
package com.dortefen.wbrouter.routes;

import com.dortefen.wbrouter.bean.InterceptorMeta;
import com.dortefen.wbrouter.core.template.IInterceptorGroup;

import java.util.Map;

public class WBRouter$$IInterceptors$$app implements IInterceptorGroup {
  @Override
  public void loadInto(Map<String, InterceptorMeta> interceptors) {
    // The class is given as a string rather than a class literal, so a renamed or misspelled class
    // is not caught when this file compiles.
    interceptors.put("JumpLoginInterceptor", new InterceptorMeta("com.dortefen.newcar.embedder.JumpLoginInterceptor", "doInterceptor", "JumpLoginInterceptor"));
  }
}
