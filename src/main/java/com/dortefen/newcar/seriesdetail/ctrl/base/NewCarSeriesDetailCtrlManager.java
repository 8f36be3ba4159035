/*
 * Maps type strings to section controller classes, builds controllers by reflection, and keeps
 * each controller it created or was given so they can be destroyed together. The constructor fills
 * the registry, createUIComponent looks up a type and instantiates it, and cacheActiveComponent
 * places controllers at list positions. The ON_DESTROY handler calls destroy on each active
 * controller, but only once the manager is registered as an observer on a lifecycle.
 */
package com.dortefen.newcar.seriesdetail.ctrl.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.dortefen.newcar.base.logger.LOGGER;
import com.dortefen.newcar.seriesdetail.ctrl.BottomNavigationCtrl;
import com.dortefen.newcar.seriesdetail.ctrl.FunctionCtrl;
import com.dortefen.newcar.seriesdetail.ctrl.ImageADCtrl;
import com.dortefen.newcar.seriesdetail.ctrl.ProductCtrl;
import com.dortefen.newcar.seriesdetail.ctrl.SeriesChannelCtrl;
import com.dortefen.newcar.seriesdetail.ctrl.SeriesDetailSlideImgCtrl;
import com.dortefen.newcar.seriesdetail.ctrl.SeriesDiscountCtrl;
import com.dortefen.newcar.seriesdetail.ctrl.SeriesInfoCtrl;
import com.dortefen.newcar.seriesdetail.ctrl.SeriesInfoNewCtrl;
import com.dortefen.newcar.seriesdetail.ctrl.SeriesPraiseCtrl;
import com.dortefen.newcar.seriesdetail.ctrl.SeriesRecommendCtrl;
import com.dortefen.newcar.seriesdetail.ctrl.TextAdCtrl;
import com.dortefen.newcar.seriesdetail.ctrl.ZhenzhiCtrl;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public class NewCarSeriesDetailCtrlManager implements LifecycleObserver {
    /**
     * Registry from the type string sent for a section to its controller class; filled once in the
     * constructor.
     */
    private HashMap<String, Class<? extends NewCarSeriesDetailBaseCtrl>> allComponent;
    /**
     * Controllers in creation or cache order, destroyed together on ON_DESTROY.
     */
    private ArrayList<NewCarSeriesDetailBaseCtrl> activeComponents;

    public NewCarSeriesDetailCtrlManager() {
        allComponent = new HashMap<>();
        activeComponents = new ArrayList<>();
        registerComponent();
    }

    private void registerComponent() {
        allComponent.put("img_area", SeriesDetailSlideImgCtrl.class);
        allComponent.put("line_area", SeriesInfoCtrl.class);
        allComponent.put("line_area_new", SeriesInfoNewCtrl.class);
        allComponent.put("text_ad", TextAdCtrl.class);
        allComponent.put("guide_place", FunctionCtrl.class);
        allComponent.put("img_ad", ImageADCtrl.class);
        allComponent.put("bottom_area", BottomNavigationCtrl.class);
        allComponent.put("zhenzhima", ZhenzhiCtrl.class);
        allComponent.put("product", ProductCtrl.class);
        allComponent.put("praise", SeriesPraiseCtrl.class);
        allComponent.put("recommend", SeriesRecommendCtrl.class);
        allComponent.put("firm_discount", SeriesDiscountCtrl.class);
        allComponent.put("jump_home", SeriesChannelCtrl.class);
    }

    public NewCarSeriesDetailBaseCtrl createUIComponent(Context context, String type, ViewGroup parent) {
        final Class componentClass = allComponent.get(type);
        if (componentClass != null) {
            try {
                // Each registered class needs a public constructor taking exactly (Context,
                // ViewGroup). Any lookup or construction failure is logged and yields null rather
                // than throwing.
                Constructor constructor = componentClass.getConstructor(Context.class, ViewGroup.class);
                NewCarSeriesDetailBaseCtrl component = (NewCarSeriesDetailBaseCtrl) constructor.newInstance(context, parent);
                // Appended here, so every successful create is later destroyed with the lifecycle.
                activeComponents.add(component);
                return component;
            } catch (Exception e) {
                LOGGER.e(e);
                return null;
            }
        } else {
            // An unregistered type also yields null, so callers must handle null for both failure
            // paths.
            LOGGER.e(type + " component is not exist!");
            return null;
        }
    }

    public HashMap<String, Class<? extends NewCarSeriesDetailBaseCtrl>> getAllComponents() {
        // Returns the live map, so changes made by callers alter later lookups.
        return allComponent;
    }
    public ArrayList<NewCarSeriesDetailBaseCtrl> getActiveComponents() {
        if (activeComponents == null) {
            return new ArrayList<>();
        }
        return activeComponents;
    }

    public void cacheActiveComponent(int position, NewCarSeriesDetailBaseCtrl component) {
        // Replaces at an existing index or appends at the end. With size 3, position 1 replaces, 3
        // appends and 5 is ignored.
        if (activeComponents.size() > position) {
            activeComponents.remove(position);
            activeComponents.add(position, component);
        } else if (activeComponents.size() == position) {
            activeComponents.add(position, component);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        for (NewCarSeriesDetailBaseCtrl item : activeComponents) {
            item.destroy();
        }
        // Unregisters afterwards so this manager gets no further events from that owner.
        owner.getLifecycle().removeObserver(this);
    }

}
