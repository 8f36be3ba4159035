/*
 * A component that owns named child components in a concurrent map and passes every lifecycle call
 * on to them. onProcess, onStart, onRestart and onResume run the group's own code first and then
 * the children, while onPause, onStop and onDestroy run the children first and the group last.
 * Children are visited in the map's iteration order, which is not the order they were added.
 */
package com.dortefen.imsg.chatbase.component;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.utils.Preconditions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class IMUIComponentGroup extends IMUIComponent {

    // Child Items. Key:String; Value:IMUIComponent
    public ConcurrentHashMap<String, IMUIComponent> mChildren = new ConcurrentHashMap<>();

    public IMUIComponentGroup(IMChatContext context) {
        super(context);
    }

    /**
     * 添加子模块
     * @param key
     * @param childItem
     */
    public void addChild(String key, IMUIComponent childItem) {
        // A duplicate key fails the argument check instead of overwriting; replaceChild is the way
        // to swap a component.
        if (mChildren.containsKey(key)) {
            Preconditions.checkArgument(false, "The " + key
                    + " UIComponent  already exists");
        }
        mChildren.put(key, childItem);
    }

    /**
     * 获取子模块
     * @param key
     * @return
     */
    public IMUIComponent getChild(String key) {
        // Scans the entries with TextUtils.equals; a null key never matches because the map holds
        // no null keys, so null is returned.
        for (Map.Entry<String, IMUIComponent> item : mChildren.entrySet()) {
            if (TextUtils.equals(key, item.getKey())) {
                return item.getValue();
            }
        }
        return null;
    }

    /**
     * 替换子模块
     * @param key
     * @param childItem
     * @return  返回被替换的子模块实例对象
     */
    public IMUIComponent replaceChild(String key, IMUIComponent childItem) {
        IMUIComponent oldItem = mChildren.get(key);
        if (oldItem != null) {
            // The old child is destroyed before it is replaced, which cancels its subscriptions;
            // put then returns that same old instance, or null if the key was new.
            oldItem.onDestroy();
        }
        return mChildren.put(key, childItem);
    }

    /**
     * 根据唯一标识移除子模块
     * @param key   唯一标识
     * @return  返回被移除的子模块实例对象
     */
    public IMUIComponent removeChild(String key) {
        IMUIComponent component = mChildren.get(key);
        if (component != null) {
            component.onDestroy();
        }

        return mChildren.remove(key);
    }

    /**
     * 根据子模块实例对象移除子模块
     * @param IMUIComponent     子模块实例对象
     * @return  返回被移出的子模信息
     */
    public IMUIComponent removeChild(IMUIComponent IMUIComponent) {
        if (IMUIComponent == null) {
            return null;
        }

        // onDestroy runs before the lookup, so a component that is not a child is still destroyed
        // and null is returned.
        IMUIComponent.onDestroy();

        for (Map.Entry<String, IMUIComponent> entry : mChildren.entrySet()) {
            // Matches by identity, not equals; only the first entry found holding this instance is
            // removed.
            if (entry.getValue() == IMUIComponent) {
                return mChildren.remove(entry.getKey());
            }
        }
        return null;
    }



    @Override
    public void onProcess() {
        super.onProcess();
        for (IMUIComponent component : mChildren.values()) {
            component.onProcess();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (IMUIComponent component : mChildren.values()) {
            component.onStart();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        for (IMUIComponent component : mChildren.values()) {
            component.onRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (IMUIComponent component : mChildren.values()) {
            component.onResume();
        }
    }

    @Override
    public void notifyConfigurationChanged(Configuration newConfig) {
        // Like onActivityResult and onSaveInstanceState, this skips super because the base
        // implementation is empty.
        for (IMUIComponent component : mChildren.values()) {
            component.notifyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onPause() {
        for (IMUIComponent component : mChildren.values()) {
            component.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        for (IMUIComponent component : mChildren.values()) {
            component.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Children are destroyed but stay in mChildren; super then cancels this group's own
        // subscriptions.
        for (IMUIComponent component : mChildren.values()) {
            component.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IMUIComponent component : mChildren.values()) {
            component.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (IMUIComponent component : mChildren.values()) {
            component.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean onBackPress() {
        // Stops at the first child that handles back; for example, if the second child visited
        // returns true, later children are not asked and true is returned.
        for (IMUIComponent component : mChildren.values()) {
            boolean result = component.onBackPress();
            if (result) {
                return true;
            }
        }
        return false;
    }
}
