/*
 * Creates UI components by name and tracks the live ones so all of them can be destroyed with the
 * owning lifecycle. A subclass fills the name-to-class map in registerComponent; createUIComponent
 * builds a class by reflection and appends the result to the active list; cacheActiveComponent
 * places components at given positions in that list; and onDestroy destroys each active one and
 * unregisters the manager.
 */
package com.dortefen.newcar.commonlib.ctrl.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.dortefen.newcar.base.logger.LOGGER;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class NewCarBaseCtrlManager implements LifecycleObserver {

    private ArrayList<NewCarBaseCtrl> activeComponents = new ArrayList<>();
    private HashMap<String, Class<? extends NewCarBaseCtrl>> allComponent = new HashMap<>();

    public NewCarBaseCtrlManager() {
        // Runs from the superclass constructor, so a subclass's own instance fields are not yet
        // initialized when registerComponent fills the map.
        registerComponent(allComponent);
    }

    /**
     * 注册组件
     */
    @Deprecated
    public abstract void registerComponent(HashMap<String, Class<? extends NewCarBaseCtrl>> map);

    /**
     * 创建ui组件
     */
    public NewCarBaseCtrl createUIComponent(Context context, String componentName, ViewGroup parentView) {
        Class<? extends NewCarBaseCtrl> aClass = allComponent.get(componentName);
        if (aClass != null) {
            try {
                // The registered class must declare a public (Context, ViewGroup) constructor; any
                // lookup or construction failure is logged and yields null without adding anything
                // to the active list.
                Constructor<? extends NewCarBaseCtrl> constructor = aClass.getConstructor(Context.class, ViewGroup.class);
                NewCarBaseCtrl community = constructor.newInstance(context, parentView);
                activeComponents.add(community);
                return community;
            } catch (Exception e) {
                LOGGER.e(e);
                return null;
            }
        } else {
            LOGGER.e(componentName + " component is not exist!");
            return null;
        }
    }

    /**
     * 获取所有可激活的组件list
     */
    public ArrayList<NewCarBaseCtrl> getAllActiveComponents() {
        return activeComponents;
    }

    /**
     * 获取所有的组件
     */
    public HashMap<String, Class<? extends NewCarBaseCtrl>> getAllComponents() {
        return allComponent;
    }

    /**
     * 缓存 index 和 component 的绑定关系
     */
    public void cacheActiveComponent(int index, NewCarBaseCtrl newCarBaseCtrl) {

        // With three active components, index 1 replaces the second, index 3 appends, and index 5
        // is ignored.
        if (activeComponents.size() > index) {
            activeComponents.remove(index);
            activeComponents.add(index, newCarBaseCtrl);
        } else if (activeComponents.size() == index) {
            activeComponents.add(index, newCarBaseCtrl);
        }
    }

    /**
     * 监听destory执行销毁
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        // onDestroy runs only after the manager is added as an observer of a Lifecycle; it
        // destroys every active component, then removes itself from that lifecycle.
        for (NewCarBaseCtrl uiComponent : activeComponents) {
            uiComponent.destroy();
        }
        owner.getLifecycle().removeObserver(this);
    }
}
