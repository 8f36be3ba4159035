/*
 * Carries one route's data: type, target class, source Element, group and page, parameter types,
 * flags, name and target method. The path itself is not stored: setPath splits a "/group/page"
 * string into the group and page fields and getPath joins them back. Because every constructor
 * goes through setPath, each one can throw on a malformed path. build fills in the target method
 * name and leaves the Element and name null.
 */
package com.dortefen.wbrouter.bean;

import com.dortefen.wbrouter.annotation.Route;
import com.dortefen.wbrouter.enums.RouteType;

import java.util.Map;

import javax.lang.model.element.Element;

/*
 * 此类主要用于动态生成类时使用，传递一些基础参数和注解相关信息，
 * 例如：路由的路径、Group、路由分组、paramsType 和 targetClass
 */
public class RouteMeta {
    /**
     * Type of route
     */
    public RouteType routeType;

    /**
     * Target class
     */
    public Class<?> targetClass;

    /**
     * Raw type of route
     */
    public Element rawType;
    /**
     * Group name
     */
    private String group;

    /*
     * 页名
     * */
    private String page;

    /**
     * Extra data
     */
    private int extraFlags;
    /**
     * Param type
     */
    private Map<String, Integer> paramsType;

    /*
     * 名称
     * */
    private String name;

    /*
     * 目标方法名称
     * */
    private String targetMethodName;

    public RouteMeta() {
    }

    /**
     * Because setPath runs after this.group is assigned, the group argument is always replaced by
     * the first segment of path; passing group "x" with path "/user/detail" leaves group "user".
     */
    public RouteMeta(RouteType routeType, Class<?> targetClass, Element rawType, String group, String path, Map<String, Integer> paramsType, String name, int extraFlags) {
        this.routeType = routeType;
        this.targetClass = targetClass;
        this.rawType = rawType;
        this.group = group;
        setPath(path);
        this.paramsType = paramsType;
        this.name = name;
        this.extraFlags = extraFlags;
    }

    public RouteMeta(Route route, Element rawType, RouteType routeType, String path, Map<String, Integer> paramsType) {
        // Takes name and extraFlags from the annotation and passes a null target class and group;
        // the group still comes from the path.
        this(routeType, null, rawType, null, path, paramsType, route.name(), route.extraFlags());
    }

    public static RouteMeta build(RouteType routeType, Class<?> targetClass, String group, String path, Map<String, Integer> paramsType, String targetMethodName, int extraFlags) {
        RouteMeta routeMeta = new RouteMeta(routeType, targetClass, null, group, path, paramsType, null, extraFlags);
        routeMeta.setTargetMethodName(targetMethodName);
        return routeMeta;
    }

    public RouteType getRouteType() {
        return routeType;
    }

    public void setRouteType(RouteType routeType) {
        this.routeType = routeType;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public Element getRawType() {
        return rawType;
    }

    public void setRawType(Element rawType) {
        this.rawType = rawType;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPath() {
        // Built from the two fields, so setGroup and setPage change it; a RouteMeta made with the
        // no-argument constructor and never given a path returns "/null/null".
        return "/" + group + "/" + page;
    }

    public RouteMeta setPath(String path) {
        if (path == null || "".equals(path.trim()) || !path.startsWith("/")) {
            throw new RuntimeException("setPath failed, the path [" + path + "] must be not null and start with '/'!");
        }

        // Worked case: "/user/detail" becomes "user/detail" and splits into ["user", "detail"], so
        // group is "user" and page is "detail"; "/a/b/c" gives three parts and throws.
        String[] subPage = path.substring(1).split("/");

        // String.split drops trailing empty parts, so "/user/" yields one part and throws, while
        // "//detail" yields ["", "detail"] and passes with an empty group.
        if (subPage.length != 2) {
            throw new RuntimeException("setPath failed, the path [" + path + "] must be start contain 2 '/'!");
        }

        group = subPage[0];
        page = subPage[1];
        return this;
    }

    public int getExtraFlags() {
        return extraFlags;
    }

    public void setExtraFlags(int extraFlags) {
        this.extraFlags = extraFlags;
    }

    public Map<String, Integer> getParamsType() {
        return paramsType;
    }

    public void setParamsType(Map<String, Integer> paramsType) {
        this.paramsType = paramsType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTargetMethodName() {
        return targetMethodName;
    }

    public void setTargetMethodName(String targetMethodName) {
        this.targetMethodName = targetMethodName;
    }
}
