/*
 * Turns each log Bundle into a JSON line appended to a file under the app's files directory, then
 * reports the file over the network. write converts the bundle on the caller's thread and hands
 * the rest to a single worker thread, so stored logs keep their call order. Append, read and
 * report synchronize on the one instance, so a report never sees half a line. A log stays in the
 * file until a report gets a non-empty answer. reportNow in ActionLogSDK calls report directly on
 * the caller's thread.
 */
package com.dortefen.actionlog.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.actionlog.IHeaderInfo;
import com.dortefen.actionlog.utils.ActionLogSetting;
import com.dortefen.actionlog.utils.ActionLogger;
import com.dortefen.wubacomponentapi.net.INetWork;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps written logs in a file, one JSON object a line, and reports them through the INetWork the
 * SDK was given: each log at once when immediate report is on, otherwise once BATCH_SIZE logs have
 * gathered. Reported logs are removed from the file.
 */
public class ActionLogStore {
    private static final String TAG = "ActionLogStore";
    /**
     * With 19 logs stored, the 20th write counts 20 and reports. If that report fails, every later
     * write counts 20 or more and tries again.
     */
    static final int BATCH_SIZE = 20;
    private static final String FILE_NAME = "actionlog/actionlog.txt";
    /**
     * One store per process. The context given to the first getInstance call fixes the file for
     * all later calls.
     */
    private static volatile ActionLogStore sInstance;

    private final Context mContext;
    private final File mFile;
    /**
     * A single thread, so appends and the reports they trigger run one at a time, in the order
     * write was called.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private ActionLogStore(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mFile = new File(mContext.getFilesDir(), FILE_NAME);
    }

    public static ActionLogStore getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ActionLogStore.class) {
                if (sInstance == null) {
                    sInstance = new ActionLogStore(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Stores the log on the store's own thread and reports when it is time.
     */
    public void write(Bundle bundle) {
        write(bundle, false);
    }

    /**
     * As write; reportNow sends the store right after this log is stored.
     */
    public void write(final Bundle bundle, final boolean reportNow) {
        // Converted before queuing, so later changes to the bundle do not reach the stored log.
        final JSONObject log = toJson(bundle);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int count = append(log);
                ActionLogger.debug(TAG, "write " + log);
                // Reports when the caller asks for it, when immediate report is on, or when the
                // file holds a full batch. The count includes every log still waiting from earlier
                // failed reports.
                if (reportNow || ActionLogSetting.isImmediateReport() || count >= BATCH_SIZE) {
                    report();
                }
            }
        });
    }

    private static JSONObject toJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
                // This key holds a JSON string. It is stored as a nested "event" object under the
                // key "event", not under its own key.
                if ("action_log_json_bundle_json".equals(key) && value instanceof String) {
                    json.put("event", new JSONObject((String) value));
                } else {
                    // Every other value is stored as its string form; a null value becomes "".
                    json.put(key, value == null ? "" : String.valueOf(value));
                }
            } catch (JSONException e) {
                // A value that cannot be put leaves only that key out of the log.
                ActionLogger.error(TAG, "bad log value " + key, e);
            }
        }
        return json;
    }

    private synchronized int append(JSONObject log) {
        File dir = mFile.getParentFile();
        // Creates the actionlog folder the first time, before opening the file.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Opens in append mode so earlier logs stay. If the write fails, the error is logged and
        // the count is still returned.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(mFile, true), StandardCharsets.UTF_8)) {
            writer.write(log.toString());
            writer.write('\n');
        } catch (Exception e) {
            ActionLogger.error(TAG, "store log failed", e);
        }
        // Re-reads the whole file to count the stored logs.
        return readLines().size();
    }

    /**
     * The stored logs, oldest first.
     */
    public synchronized List<String> readLines() {
        List<String> lines = new ArrayList<>();
        if (!mFile.exists()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(mFile), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped, so they never count toward a batch or get sent.
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            // On a read error, the lines read before it are still returned.
            ActionLogger.error(TAG, "read logs failed", e);
        }
        return lines;
    }

    /**
     * Posts the stored logs as "logs" (a JSON array) with the product id and the app's common
     * headers. On an answer the sent logs are removed. True when no log is left.
     */
    public synchronized boolean report() {
        List<String> lines = readLines();
        if (lines.isEmpty()) {
            // An empty file counts as success without touching the network.
            return true;
        }
        INetWork netWork = ActionLogSetting.getNetWork();
        if (netWork == null) {
            // Before init has given a network, nothing is sent and the logs stay.
            return false;
        }
        JSONArray logs = new JSONArray();
        for (String line : lines) {
            try {
                logs.put(new JSONObject(line));
            } catch (JSONException e) {
                // A line that is not valid JSON is left out of the upload. It is still counted
                // among the sent lines below, so it is removed with them.
                ActionLogger.error(TAG, "drop unreadable log " + line, e);
            }
        }
        Map<String, String> params = new HashMap<>();
        // A missing product id is sent as "".
        params.put("productid", ActionLogSetting.getProductId() == null ? "" : ActionLogSetting.getProductId());
        params.put("logs", logs.toString());
        IHeaderInfo headerInfo = ActionLogSetting.getHeaderInfo();
        Map<String, String> headers = headerInfo == null ? null : headerInfo.getCommonHeader(mContext, "actionlog");
        String result;
        try {
            result = netWork.httpSync(ActionLogSetting.getReportUrl(), INetWork.Method.POST, headers, params);
        } catch (Exception e) {
            ActionLogger.error(TAG, "report failed", e);
            // A thrown request leaves every log in the file for the next report.
            return false;
        }
        // An empty or null answer is treated as failure. Any other answer, whatever its content,
        // counts as success.
        if (TextUtils.isEmpty(result)) {
            ActionLogger.debug(TAG, "report got no answer, keep " + lines.size() + " logs");
            return false;
        }
        List<String> rest = readLines();
        // Removes as many lines from the front as were sent. For example, 25 stored logs with 25
        // sent leaves an empty list, so the file is truncated and the method returns true.
        rest.subList(0, Math.min(lines.size(), rest.size())).clear();
        rewrite(rest);
        ActionLogger.debug(TAG, "reported " + lines.size() + " logs");
        return rest.isEmpty();
    }

    private void rewrite(List<String> lines) {
        // Opens without append, so the file is replaced by exactly these lines; an empty list
        // leaves an empty file.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(mFile, false), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (Exception e) {
            ActionLogger.error(TAG, "rewrite logs failed", e);
        }
    }
}
