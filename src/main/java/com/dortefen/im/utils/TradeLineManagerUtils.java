/*
 * Classifies a category into a business line by checking the root category id, or a
 * "rootCateId-cateId" pair, against string arrays read from app resources on every call. The
 * instance checks read resources through the context given to the constructor. The static job
 * checks use the application context held in AppEnv, so they need no instance. The two-argument
 * job check falls back to parsing the refer string and testing its biz_line field when the id list
 * has no match.
 */
package com.dortefen.im.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.im.R;
import com.dortefen.imsg.msgprotocol.IMReferInfo;
import com.dortefen.imsg.msgprotocol.IMReferParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 判断类别所属业务线
 */
public class TradeLineManagerUtils {

    private Context mContext;

    public TradeLineManagerUtils(Context context) {
        mContext = context;
    }

    /**
     * Matches either the bare root id or the combined key, so the resource list may hold both
     * forms; for root "8" and cate "123", an entry of "8" or "8-123" matches.
     */
    public boolean isHuangyeTradeLine(String rootCateId, String cateId) {
        String cateInfo = rootCateId+"-"+cateId;
        List<String> tradeLineList = Arrays.asList(mContext.getResources().getStringArray(R.array.huangye_rootcateid_list));
        if (tradeLineList.contains(rootCateId) || tradeLineList.contains(cateInfo)) {
            return true;
        }
        return false;
    }

    /**
     * Only the bare root id is tested here, so an entry "29" matches this overload but not the
     * two-argument one below.
     */
    public boolean isCarTradeLine(String rootCateId) {
        List<String> tradeLineList = Arrays.asList(mContext.getResources().getStringArray(R.array.car_rootcateid_list));
        if (tradeLineList.contains(rootCateId)) {
            return true;
        }
        return false;
    }
    /**
     * Only the combined "rootCateId-cateId" key is tested, so a list entry holding just the root
     * id does not satisfy this overload.
     */
    public boolean isCarTradeLine(String rootCateId, String cateId) {
        List<String> tradeLineList = Arrays.asList(mContext.getResources().getStringArray(R.array.car_rootcateid_list));
        if (tradeLineList.contains(rootCateId+"-"+cateId)) {
            return true;
        }
        return false;
    }

    public boolean isSaleTradeLine(String rootCateId) {
        List<String> tradeLineList = Arrays.asList(mContext.getResources().getStringArray(R.array.sale_rootcateid_list));
        if (tradeLineList.contains(rootCateId)) {
            return true;
        }
        return false;
    }

    public boolean isTribeTradeLine(String rootCateId) {
        List<String> tradeLineList = Arrays.asList(mContext.getResources().getStringArray(R.array.tribe_rootcateid_list));
        if (tradeLineList.contains(rootCateId)) {
            return true;
        }
        return false;
    }

    /**
     * Builds a four-entry map in which any value StringUtils treats as empty becomes "", so no key
     * ever maps to null.
     */
    public HashMap<String, Object> getCarTradeLineActionData(String rootCateId, String cateId,String refer,String userId) {
        HashMap<String, Object> action = new HashMap<String, Object>(4);
        action.put("rootcateid", StringUtils.isEmpty(rootCateId) ? "" : rootCateId);
        action.put("cateid", StringUtils.isEmpty(cateId) ? "" : cateId);
        action.put("refer", StringUtils.isEmpty(refer) ? "" : refer);
        action.put("userid", StringUtils.isEmpty(userId) ? "" : userId);
        return action;
    }

    /**
     * 招聘行业id
     */
    public static boolean isJobTradeLine(String rootCateId) {
        // Reads resources through the static application context, so AppEnv.mAppContext must be
        // set before this is called.
        List<String> tradeLineList = Arrays.asList(AppEnv.mAppContext.getResources().getStringArray(R.array.job_rootcateid_list));
        if (tradeLineList.contains(rootCateId)) {
            return true;
        }
        return false;
    }

    public static boolean isJobTradeLine(String rootCateId, String refer) {
        if (isJobTradeLine(rootCateId)) {
            return true;
        } else {
            // Reached only when the root id is not in the job list; a refer that parses to no
            // category extra counts as not a job line.
            IMReferInfo.CateExtra cateExtra = IMReferParser.parserCateExtraFromRefer(refer);
            if (cateExtra == null) {
                return false;
            } else if (TextUtils.equals(cateExtra.biz_line, "zhaopin")) {
                return true;
            } else {
                return false;
            }
        }
    }
}
