/*
 * A mutable holder for the settings of one web page launch: URL and title, back-navigation
 * behaviour, loading and error options, page chrome in PageConfig, logging parameters, and a
 * DamageAnalysis record with its own trace id. Every field has a plain getter and setter, except
 * showTimeoutError, which is set through enableShowTimeoutError, and the trace id, which has no
 * setter. The nested types implement BaseType just as the outer class does. Fields start at Java's
 * zero values, except enterTime and damageAnalysis.
 */
package com.dortefen.android.hybrid;

import com.dortefen.android.web.parse.beans.BaseType;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Description: build webview context
 */
public class WebPageJumpBean implements BaseType {
    private String url;
    private String title;
    private String cateName;
    private String backProtocol;
    private String cateId;
    private boolean finish;
    private boolean backToRoot;
    private String loadingType;
    private boolean showTimeoutError;
    private String domainTips;
    private boolean rmHeader;
    /**
     * Null until setConfig is called; there is no default PageConfig.
     */
    private PageConfig config;
    private boolean saveStep;
    /**
     * The getter returns this same map object, so changes made through it change the bean's map.
     */
    private HashMap<String, String> logParamMap;
    private boolean supportPullRefresh;
    private boolean useShakeSensor;
    private boolean disableScreenshot;
    /**
     * -1 marks a time that has not been set; any real value arrives through setEnterTime.
     */
    private long enterTime = -1;

    private boolean disableUrlFormat;
    /**
     * Created eagerly, so getDamageAnalysis is non-null unless setDamageAnalysis is given null,
     * and each new bean starts with its own trace id.
     */
    private DamageAnalysis damageAnalysis = new DamageAnalysis();

    public void enableShowTimeoutError(boolean show) {
        // Stores the flag that isShowTimeoutError reads back; it is named differently from the
        // other setters but does the same job.
        showTimeoutError = show;
    }

    public String getBackProtocol() {
        return backProtocol;
    }

    public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public PageConfig getConfig() {
        return config;
    }

    public DamageAnalysis getDamageAnalysis() {
        return damageAnalysis;
    }

    public String getDomainTips() {
        return domainTips;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public String getLoadingType() {
        return loadingType;
    }

    public HashMap<String, String> getLogParamMap() {
        return logParamMap;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBackToRoot() {
        return backToRoot;
    }

    public boolean isDisableScreenshot() {
        return disableScreenshot;
    }

    public boolean isDisableUrlFormat() {
        return disableUrlFormat;
    }

    public boolean isFinish() {
        return finish;
    }

    public boolean isRmHeader() {
        return rmHeader;
    }

    public boolean isSaveStep() {
        return saveStep;
    }

    public boolean isShowTimeoutError() {
        return showTimeoutError;
    }

    public boolean isSupportPullRefresh() {
        return supportPullRefresh;
    }

    public boolean isUseShakeSensor() {
        return useShakeSensor;
    }

    public void setBackProtocol(String backProtocol) {
        this.backProtocol = backProtocol;
    }

    public void setBackToRoot(boolean backToRoot) {
        this.backToRoot = backToRoot;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setConfig(PageConfig config) {
        this.config = config;
    }

    public void setDamageAnalysis(DamageAnalysis damageAnalysis) {
        // Replacing the record also replaces the trace id, with whatever the new record was built
        // with.
        this.damageAnalysis = damageAnalysis;
    }

    public void setDisableScreenshot(boolean disableScreenshot) {
        this.disableScreenshot = disableScreenshot;
    }

    public void setDisableUrlFormat(boolean disableUrlFormat) {
        this.disableUrlFormat = disableUrlFormat;
    }

    public void setDomainTips(String domainTips) {
        this.domainTips = domainTips;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setLoadingType(String loadingType) {
        this.loadingType = loadingType;
    }

    public void setLogParamMap(HashMap<String, String> logParamMap) {
        this.logParamMap = logParamMap;
    }

    public void setRmHeader(boolean rmHeader) {
        this.rmHeader = rmHeader;
    }

    public void setSaveStep(boolean saveStep) {
        this.saveStep = saveStep;
    }

    public void setSupportPullRefresh(boolean supportPullRefresh) {
        this.supportPullRefresh = supportPullRefresh;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseShakeSensor(boolean useShakeSensor) {
        this.useShakeSensor = useShakeSensor;
    }

    /**
     * Holds an on/off flag for analysis, an optional JSON payload and a trace id fixed when the
     * record is built.
     */
    public static class DamageAnalysis implements BaseType {
        private boolean analysisEnabled;
        private JSONObject analysisData;
        /**
         * Computed once at construction as a random UUID string, an underscore and the current
         * epoch milliseconds; with no setter, it stays the same for the life of the record.
         */
        private String traceId = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();

        public String getTraceId() {
            return traceId;
        }

        public boolean isAnalysisEnabled() {
            return analysisEnabled;
        }

        public void setAnalysisEnabled(boolean analysisEnabled) {
            this.analysisEnabled = analysisEnabled;
        }

        public JSONObject getAnalysisData() {
            return analysisData;
        }

        public void setAnalysisData(JSONObject analysisData) {
            this.analysisData = analysisData;
        }
    }

    /**
     * Display options for the page; hideTitlePanel, containStatusBar, statusBarColor and
     * statusBarMode match by name the keys in the settings block of Hybrid's default protocols,
     * while hideStatusBar has no key there.
     */
    public static class PageConfig implements BaseType {
        private boolean hideTitlePanel;
        private boolean containStatusBar;
        /**
         * Kept as raw strings with no parsing or checks here, so an empty value, as in Hybrid's
         * templates, passes through unchanged.
         */
        private String statusBarColor;
        private String statusBarMode;
        private boolean hideStatusBar;

        public boolean isContainStatusBar() {
            return containStatusBar;
        }

        public boolean isHideStatusBar() {
            return hideStatusBar;
        }

        public boolean isHideTitlePanel() {
            return hideTitlePanel;
        }

        public String getStatusBarColor() {
            return statusBarColor;
        }

        public String getStatusBarMode() {
            return statusBarMode;
        }

        public void setContainStatusBar(boolean containStatusBar) {
            this.containStatusBar = containStatusBar;
        }

        public void setHideStatusBar(boolean hideStatusBar) {
            this.hideStatusBar = hideStatusBar;
        }

        public void setHideTitlePanel(boolean hideTitlePanel) {
            this.hideTitlePanel = hideTitlePanel;
        }

        public void setStatusBarColor(String statusBarColor) {
            this.statusBarColor = statusBarColor;
        }

        public void setStatusBarMode(String statusBarMode) {
            this.statusBarMode = statusBarMode;
        }
    }
}
