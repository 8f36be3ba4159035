/*
 * Implements the logging interface by turning each call into a typed log item and handing it to
 * WLogPrinter at the matching level. Every public method first checks the GATE switcher and
 * returns at once when it is closed. Each overload without a tag gets a tag from
 * TagProviderFactory and delegates to the tagged overload. The tagged overload wraps the payload
 * in a String, Throwable, Map, Collection, array, Bundle or Intent log item, runs processLogItem
 * on it, and then prints it. The JSON and XML methods pretty-print their input first and then log
 * the result through the tagged debug method.
 */
package com.dortefen.commons.wlog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.commons.wlog.atom.ArrayLogItem;
import com.dortefen.commons.wlog.atom.BundleLogItem;
import com.dortefen.commons.wlog.atom.CollectionLogItem;
import com.dortefen.commons.wlog.atom.IntentLogItem;
import com.dortefen.commons.wlog.atom.MapLogItem;
import com.dortefen.commons.wlog.atom.StringLogItem;
import com.dortefen.commons.wlog.atom.ThrowableLogItem;
import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;
import com.dortefen.commons.wlog.switcher.WLogSwitcherKey;
import com.dortefen.commons.wlog.switcher.WLogSwitcherManager;
import com.dortefen.commons.wlog.switcher.atom.WLogSwitcher;
import com.dortefen.commons.wlog.tag.TagProviderFactory;
import com.dortefen.commons.wlog.utils.WLogUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WLogImpl implements IWLog {

    /**
     * The indent width is used both for JSON (as the toString indent) and for the XML
     * transformer's indent-amount, so changing it affects both formats.
     */
    private static final int JSON_INDENT = 2;

    // I
    @Override
    public void i(String msg) {
        // Because the gate is checked here before the tag is looked up, a closed gate also skips
        // the tag provider.
        if (isGateClosed()) return;
        i(TagProviderFactory.getInstance().provider().tag(), msg);
    }

    @Override
    public void i(String tag, String msg) {
        if (isGateClosed()) return;
        StringLogItem logItem = new StringLogItem();
        logItem.fill(msg);
        processLogItem(logItem, tag);
        WLogPrinter.i(tag, logItem);
    }

    @Override
    public void i(String format, Object... args) {
        if (isGateClosed()) return;
        i(TagProviderFactory.getInstance().provider().tag(), format, args);
    }

    @Override
    public void i(String tag, String format, Object... args) {
        if (isGateClosed()) return;
        // With no arguments the format string is logged as given, so a message containing "%" is
        // not treated as a pattern.
        String msg = safeFormat(format, args);
        StringLogItem logItem = new StringLogItem();
        logItem.fill(msg);
        processLogItem(logItem, tag);
        WLogPrinter.i(tag, logItem);
    }

    // D
    @Override
    public void d(String msg) {
        if (isGateClosed()) return;
        d(TagProviderFactory.getInstance().provider().tag(), msg);
    }

    @Override
    public void d(String tag, String msg) {
        if (isGateClosed()) return;
        StringLogItem logItem = new StringLogItem();
        logItem.fill(msg);
        processLogItem(logItem, tag);
        WLogPrinter.d(tag, logItem);
    }

    @Override
    public void d(String format, Object... args) {
        if (isGateClosed()) return;
        d(TagProviderFactory.getInstance().provider().tag(), format, args);
    }

    @Override
    public void d(String tag, String format, Object... args) {
        if (isGateClosed()) return;
        String msg = safeFormat(format, args);
        StringLogItem logItem = new StringLogItem();
        logItem.fill(msg);
        processLogItem(logItem, tag);
        WLogPrinter.d(tag, logItem);
    }

    // W
    @Override
    public void w(String msg) {
        if (isGateClosed()) return;
        w(TagProviderFactory.getInstance().provider().tag(), msg);
    }

    @Override
    public void w(String tag, String msg) {
        if (isGateClosed()) return;
        StringLogItem logItem = new StringLogItem();
        logItem.fill(msg);
        processLogItem(logItem, tag);
        WLogPrinter.w(tag, logItem);
    }

    @Override
    public void w(String format, Object... args) {
        if (isGateClosed()) return;
        w(TagProviderFactory.getInstance().provider().tag(), format, args);
    }

    @Override
    public void w(String tag, String format, Object... args) {
        if (isGateClosed()) return;
        String msg = safeFormat(format, args);
        StringLogItem logItem = new StringLogItem();
        logItem.fill(msg);
        processLogItem(logItem, tag);
        WLogPrinter.w(tag, logItem);
    }

    /**
     * String.format runs only when at least one argument is present. On any formatting error the
     * raw format is returned and the error goes to android.util.Log under "wlog", so the caller
     * still logs something. For example, ("id=%d", 5) gives "id=5", while ("id=%d", "x") throws
     * during formatting and gives "id=%d" unchanged.
     */
    private static String safeFormat(String format, Object... args) {
        if (args != null && args.length > 0) {
            try {
                format = String.format(format, args);
            } catch (Exception e) {
                Log.e("wlog", e.getMessage(), e);
            }
        }
        return format;
    }

    // E
    @Override
    public void e(String msg) {
        if (isGateClosed()) return;
        e(TagProviderFactory.getInstance().provider().tag(), msg);
    }

    @Override
    public void e(String tag, String msg) {
        if (isGateClosed()) return;
        StringLogItem logItem = new StringLogItem();
        logItem.fill(msg);
        processLogItem(logItem, tag);
        WLogPrinter.e(tag, logItem);
    }

    @Override
    public void e(Throwable tr) {
        if (isGateClosed()) return;
        e(TagProviderFactory.getInstance().provider().tag(), tr);
    }

    @Override
    public void e(String tag, Throwable tr) {
        if (isGateClosed()) return;
        ThrowableLogItem logItem = new ThrowableLogItem(tr);
        processLogItem(logItem, tag);
        WLogPrinter.e(tag, logItem);
    }

    // d-map
    @Override
    public void d(Map<?, ?> map) {
        if (isGateClosed()) return;
        d(TagProviderFactory.getInstance().provider().tag(), map);
    }

    @Override
    public void d(String tag, Map<?, ?> map) {
        if (isGateClosed()) return;
        MapLogItem logItem = new MapLogItem(map);
        processLogItem(logItem, tag);
        WLogPrinter.d(tag, logItem);
    }

    // d-collection
    @Override
    public void d(Collection<?> collection) {
        if (isGateClosed()) return;
        d(TagProviderFactory.getInstance().provider().tag(), collection);
    }

    @Override
    public void d(String tag, Collection<?> collection) {
        if (isGateClosed()) return;
        CollectionLogItem logItem = new CollectionLogItem(collection);
        processLogItem(logItem, tag);
        WLogPrinter.d(tag, logItem);
    }

    // array
    @Override
    public void ad(Object[] obj) {
        if (isGateClosed()) return;
        ad(TagProviderFactory.getInstance().provider().tag(), obj);
    }

    @Override
    public void ad(String tag, Object[] obj) {
        if (isGateClosed()) return;
        ArrayLogItem logItem = new ArrayLogItem(obj);
        processLogItem(logItem, tag);
        // Array items are printed at debug level, the same as maps, collections, bundles and
        // intents.
        WLogPrinter.d(tag, logItem);
    }

    // bundle
    @Override
    public void d(Bundle b) {
        if (isGateClosed()) return;
        d(TagProviderFactory.getInstance().provider().tag(), b);
    }

    @Override
    public void d(String tag, Bundle b) {
        if (isGateClosed()) return;
        BundleLogItem logItem = new BundleLogItem(b);
        processLogItem(logItem, tag);
        WLogPrinter.d(tag, logItem);
    }

    // intent
    @Override
    public void d(Intent i) {
        if (isGateClosed()) return;
        d(TagProviderFactory.getInstance().provider().tag(), i);
    }

    @Override
    public void d(String tag, Intent i) {
        if (isGateClosed()) return;
        IntentLogItem logItem = new IntentLogItem(i);
        processLogItem(logItem, tag);
        WLogPrinter.d(tag, logItem);
    }

    // json
    @Override
    public void j(String json) {
        if (isGateClosed()) return;
        j(TagProviderFactory.getInstance().provider().tag(), json);
    }

    @Override
    public void j(String tag, String json) {
        if (isGateClosed()) return;
        // Null or empty input logs nothing at all. Surrounding whitespace is trimmed before the
        // first character is inspected.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        json = json.trim();
        // The message always starts with WLogUtil.newLine(). If the text starts with neither "{"
        // nor "[", or if parsing fails, only that prefix is logged. For example, {"a":1} becomes
        // the prefix followed by {, a new line with "a": 1 indented by two spaces, and a closing
        // }.
        String message = "";
        message += WLogUtil.newLine();
        if (json.startsWith("{")) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                message += jsonObject.toString(JSON_INDENT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (json.startsWith("[")) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                message += jsonArray.toString(JSON_INDENT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The formatted JSON goes through the debug path, so it gets the same gate check and item
        // processing as a plain string.
        d(tag, message);
    }

    // xml
    @Override
    public void x(String xml) {
        if (isGateClosed()) return;
        x(TagProviderFactory.getInstance().provider().tag(), xml);
    }

    @Override
    public void x(String tag, String xml) {
        if (isGateClosed()) return;
        if (TextUtils.isEmpty(xml)) {
            return;
        }

        // The XML is re-serialised by an identity transformer with indentation switched on; the
        // output is collected in a StringWriter.
        Source xmlInput = new StreamSource(new StringReader(xml));
        StreamResult xmlOutput = new StreamResult(new StringWriter());
        try {
            Transformer transformer = TransformerFactory.newInstance()
                    .newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(
                    "{http://xml.apache.org/xslt}indent-amount",
                    String.valueOf(JSON_INDENT));
            transformer.transform(xmlInput, xmlOutput);
            xml = xmlOutput.getWriter().toString();
            // The default transformer output starts with an XML declaration, so breaking the line
            // after the first ">" puts the root element on its own line.
            xml = xml.replaceFirst(">", ">\n"); // 在第一个>后面插入一个换行
            d(tag, xml);
        } catch (TransformerConfigurationException e) {
            // On a transformer error nothing is logged through WLog; only the stack trace is
            // printed.
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Logging counts as off both when no GATE switcher is registered and when that switcher's
     * state is false, so nothing prints until a gate exists and has been turned on.
     */
    private static boolean isGateClosed() {
        WLogSwitcher gate = WLogSwitcherManager.getInstance().getSwitcher(WLogSwitcherKey.GATE);
        return gate == null || !gate.state();
    }

    /**
     * The tag must not be null, because isEmpty is called on it directly. A tag whose first
     * character is "(" is also stored as the item's stack trace. Every item is then initialised
     * with the calling thread's name and the tag, so the item records the thread that made the
     * logging call.
     */
    private static void processLogItem(WLogBaseLogItem logItem, String tag) {
        if (!tag.isEmpty() && '(' == tag.charAt(0)) {
            logItem.setStacktrace(tag);
        }
        logItem.init(Thread.currentThread().getName(), tag);
    }
}
