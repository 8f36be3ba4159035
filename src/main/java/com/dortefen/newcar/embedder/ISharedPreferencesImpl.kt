/*
 * Backs the action-log library's multi-process preference storage with PublicPreferencesUtils.
 * Each save and get pair maps onto one key defined in the companion. Getters default to an empty
 * string or false, so a read before the first save returns that default. The event switch is not
 * stored: setEnableEvent discards its argument and enableEvent always returns true.
 */
package com.dortefen.newcar.embedder

import com.dortefen.actionlog.ISPSupportMultiProcess
import com.dortefen.newcar.base.utils.PublicPreferencesUtils

internal class ISharedPreferencesImpl : ISPSupportMultiProcess {
    companion object{
        /**
         * These key strings must stay unchanged, because values saved under an old name are no
         * longer read once a key is renamed.
         */
        private val SP_MAC_ADDRESS = "sp_mac_address";
        private val SP_SINGLE_ACTION_LOG = "sp_single_action_log";
        private val SP_LOG_OPERATE= "sp_log_operate";
        /**
         * getFormatSource and saveFormatSource share this key, despite the differing names.
         */
        private val SP_FORM_SOURCE = "sp_form_source";
        /**
         * Written by saveActionLogHasLog and read by getActionLogHasLog, defaulting to false.
         */
        private val SP_HAS_LOG = "sp_has_log";

        private val SP_OPERATE_INFO = "sp_operate_info"
        private val SP_CLICK_ID = "sp_click_id"
        private val SP_GT_ID = "sp_gt_id"
    }

    override fun saveMacAddress(s: String) {
        PublicPreferencesUtils.saveString(SP_MAC_ADDRESS, s)
    }

    override fun getMacAddress(): String {
        return PublicPreferencesUtils.getString(SP_MAC_ADDRESS, "")
    }

    override fun saveLogOpeate(s: String) {
        PublicPreferencesUtils.saveString(SP_LOG_OPERATE, s);
    }

    override fun getLogOpeate(): String {
        return PublicPreferencesUtils.getString(SP_LOG_OPERATE, "");
    }

    override fun getFormatSource(): String {
        return PublicPreferencesUtils.getString(SP_FORM_SOURCE, "");
    }

    override fun saveFormatSource(s: String) {
        PublicPreferencesUtils.saveString(SP_FORM_SOURCE, s);
    }

    override fun getOperateInfo(): String {
        return PublicPreferencesUtils.getString(SP_OPERATE_INFO, "");
    }

    override fun saveOperateInfo(s: String) {
        PublicPreferencesUtils.saveString(SP_OPERATE_INFO, s);
    }

    override fun saveClickId(s: String) {
        PublicPreferencesUtils.saveString(SP_CLICK_ID, s);
    }

    override fun getClickId(): String {
        return PublicPreferencesUtils.getString(SP_CLICK_ID, "");
    }

    override fun saveGtId(s: String) {
        PublicPreferencesUtils.saveString(SP_GT_ID, s);
    }

    override fun getGtid(): String {
        return PublicPreferencesUtils.getString(SP_GT_ID, "");
    }

    override fun saveActionLogHasLog(b: Boolean) {
        PublicPreferencesUtils.saveBoolean(SP_HAS_LOG, b);
    }

    /**
     * Reads the key that setSingleActionLog writes; false until something has been saved.
     */
    override fun isSingleActionlog(): Boolean {
        return PublicPreferencesUtils.getBoolean(SP_SINGLE_ACTION_LOG, false);
    }

    override fun setSingleActionLog(b: Boolean) {
        PublicPreferencesUtils.saveBoolean(SP_SINGLE_ACTION_LOG, b);
    }

    override fun getActionLogHasLog(): Boolean {
        return PublicPreferencesUtils.getBoolean(SP_HAS_LOG, false);
    }

    /**
     * The flag is ignored, so enableEvent keeps returning true whatever is passed here.
     */
    override fun setEnableEvent(p0: Boolean) {

    }

    override fun enableEvent(): Boolean {
        return true;
    }
}
