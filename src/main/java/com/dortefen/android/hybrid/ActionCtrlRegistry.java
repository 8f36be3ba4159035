package com.dortefen.android.hybrid;

import com.dortefen.android.hybrid.external.RegisteredActionCtrl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide table of the controller classes registered by action name.
 */
final class ActionCtrlRegistry {

    /**
     * The actions that CommonWebFragment handles itself; an alias may not take one of these names.
     */
    private static final Set<String> BUILTIN_ACTIONS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "device_event", "intercept_back", "page_finish", "reload", "set_clipboard", "get_clipboard",
            "goback", "get_status_bar", "set_status_bar", "is_install_app", "install_app", "open_app",
            "get_app_type", "toggle_title_panel", "extend_btn", "publish_input_progress", "set_left_btn",
            "loadingbar", "dialog", "retry", "toast", "set_title", "haw_input", "comment_input_box",
            "data_range_input", "single_selector", "check_location_setting", "get_user_info", "is_login",
            "sys_keyboard", "vibrate", "hybrid_page_type", "get_performance_id")));

    private static final ActionCtrlRegistry INSTANCE = new ActionCtrlRegistry();

    private final Map<String, Class<? extends RegisteredActionCtrl>> ctrlClasses = new LinkedHashMap<>();

    static ActionCtrlRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A later registration of the same action replaces the earlier class.
     */
    synchronized void register(String action, Class<? extends RegisteredActionCtrl> ctrlClass) {
        if (action == null || ctrlClass == null) {
            return;
        }
        ctrlClasses.put(action, ctrlClass);
    }

    synchronized Class<? extends RegisteredActionCtrl> getCtrlClass(String action) {
        return ctrlClasses.get(action);
    }

    /**
     * The registered action names, in registration order.
     */
    synchronized Set<String> getActionNames() {
        return new java.util.LinkedHashSet<>(ctrlClasses.keySet());
    }

    Set<String> getBuiltinActions() {
        return BUILTIN_ACTIONS;
    }
}
