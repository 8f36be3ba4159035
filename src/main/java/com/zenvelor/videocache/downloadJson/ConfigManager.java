/*
 * Keeps a sorted list of disjoint cached byte ranges for each cache file. The lists live in a
 * static map keyed by the JSON file's absolute path, so every ConfigManager for the same file
 * shares one list. A list is loaded from its JSON file the first time any method touches it. Each
 * change is written back as an object holding the source url and the ranges. All access to the
 * lists happens under the TABLES lock.
 */
package com.zenvelor.videocache.downloadJson;

import com.zenvelor.videocache.ProxyCacheException;
import com.zenvelor.videocache.ProxySource;
import com.zenvelor.videocache.file.LocalCacheFile;
import com.zenvelor.videocache.log.CacheLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of cached byte ranges of one cache file, kept as JSON next to it
 * ("&lt;cache file&gt;.json"). Ranges are kept sorted and merged; all requests for the same file
 * share one table.
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";
    /**
     * Entries are only added, never removed; deleteTable empties a list but keeps its entry.
     */
    private static final Map<String, List<DownloadElement>> TABLES = new HashMap<>();

    private final File jsonFile;
    private final ProxySource source;

    public ConfigManager(LocalCacheFile cache, ProxySource source) {
        // Example: a completed file ".../abc.mp4" gets the table ".../abc.mp4.json".
        this.jsonFile = new File(cache.getCompletedFile().getPath() + ".json");
        this.source = source;
    }

    /** The cached range containing offset, or an empty range when offset is not cached. */
    public DownloadElement getCacheElement(long offset) {
        synchronized (TABLES) {
            for (DownloadElement element : table()) {
                if (element.contains(offset)) {
                    // Returns a copy, so a caller changing start or end cannot alter the shared
                    // table.
                    return new DownloadElement(element.start, element.end);
                }
            }
        }
        // Returned both when no range holds offset and when the table is empty.
        return new DownloadElement();
    }

    /** Records that [start, end) is now in the cache file. */
    public void insertElement(long start, long end) {
        // Empty or reversed ranges are ignored.
        if (end <= start) {
            return;
        }
        synchronized (TABLES) {
            List<DownloadElement> table = table();
            List<DownloadElement> merged = new ArrayList<>();
            DownloadElement added = new DownloadElement(start, end);
            for (DownloadElement element : table) {
                // Strict comparisons make touching ranges merge too. Example: with [0,100) and
                // [200,300), inserting [100,200) absorbs the first range, giving [0,200), then the
                // second, giving [0,300).
                if (element.end < added.start || element.start > added.end) {
                    merged.add(element);
                } else {
                    added.start = Math.min(added.start, element.start);
                    added.end = Math.max(added.end, element.end);
                }
            }
            int index = 0;
            // Ranges merged into added are gone, so the ones left are disjoint from it; inserting
            // by start keeps the list sorted.
            while (index < merged.size() && merged.get(index).start < added.start) {
                index++;
            }
            merged.add(index, added);
            // The list is replaced in place, so every manager holding it through TABLES sees the
            // change.
            table.clear();
            table.addAll(merged);
            // Every insert rewrites the whole JSON file.
            save(table);
        }
    }

    public List<DownloadElement> getCachedElementList() {
        synchronized (TABLES) {
            List<DownloadElement> copy = new ArrayList<>();
            // Copies are returned, so callers can walk the list outside the lock.
            for (DownloadElement element : table()) {
                copy.add(new DownloadElement(element.start, element.end));
            }
            return copy;
        }
    }

    /** True when one cached range covers the whole source. */
    public boolean isDownloadComplete() throws ProxyCacheException {
        // May open a network connection through fetchInfo, before the lock is taken.
        long length = source.length();
        // An unknown (-1) or zero length never counts as complete.
        if (length <= 0) {
            return false;
        }
        synchronized (TABLES) {
            List<DownloadElement> table = table();
            // Example: with length 1000, [0,1000) is complete, while [0,500) plus [600,1000) is
            // not.
            return table.size() == 1 && table.get(0).start == 0 && table.get(0).end >= length;
        }
    }

    public void deleteTable() {
        synchronized (TABLES) {
            table().clear();
            jsonFile.delete();
        }
    }

    public void close() {
        synchronized (TABLES) {
            save(table());
        }
    }

    private List<DownloadElement> table() {
        // Keying by absolute path makes relative and absolute paths of one file share a table.
        String key = jsonFile.getAbsolutePath();
        List<DownloadElement> table = TABLES.get(key);
        if (table == null) {
            table = load();
            TABLES.put(key, table);
        }
        return table;
    }

    private List<DownloadElement> load() {
        List<DownloadElement> table = new ArrayList<>();
        if (!jsonFile.exists()) {
            return table;
        }
        try (InputStream in = new FileInputStream(jsonFile)) {
            // Sizes the buffer from the file length and reads the whole table at once.
            byte[] data = new byte[(int) jsonFile.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // If the file turns out shorter than its reported length, only the bytes read are
                // parsed.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONArray ranges = new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8)).getJSONArray("ranges");
            for (int i = 0; i < ranges.length(); i++) {
                JSONObject range = ranges.getJSONObject(i);
                table.add(new DownloadElement(range.getLong("start"), range.getLong("end")));
            }
        } catch (IOException | JSONException e) {
            CacheLogger.e(TAG, "load " + jsonFile + " failed: " + e);
            // An unreadable or malformed table counts as empty, so nothing is treated as cached.
            // Ranges parsed before the error are dropped as well.
            table.clear();
        }
        return table;
    }

    private void save(List<DownloadElement> table) {
        // Truncates and rewrites the file; errors are only logged, and the in-memory list stays as
        // it is.
        try (OutputStream out = new FileOutputStream(jsonFile)) {
            JSONArray ranges = new JSONArray();
            for (DownloadElement element : table) {
                ranges.put(new JSONObject().put("start", element.start).put("end", element.end));
            }
            // The url is stored beside the ranges, but load reads only "ranges".
            out.write(new JSONObject().put("url", source.getUrl()).put("ranges", ranges)
                    .toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            CacheLogger.e(TAG, "save " + jsonFile + " failed: " + e);
        }
    }
}
