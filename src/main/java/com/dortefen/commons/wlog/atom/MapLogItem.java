/*
 * Lists a map under a fixed "Map size=N" header, then one "key -> value" line per entry in the
 * map's iteration order.
 */
package com.dortefen.commons.wlog.atom;

import com.dortefen.commons.wlog.atom.base.WLogBaseLogItem;
import com.dortefen.commons.wlog.utils.WLogUtil;

import java.util.Map;

/**
 * An entry listing a map, one "key -> value" per line.
 */
public class MapLogItem extends WLogBaseLogItem {
    private final Map<?, ?> map;

    public MapLogItem(Map<?, ?> map) {
        this.map = map;
    }

    @Override
    public String content() {
        if (map == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("Map size=" + map.size());
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Null keys and values print as "null", so a map holding a=1 and null=2 gives the
            // lines "a -> 1" and "null -> 2".
            builder.append(WLogUtil.newLine()).append(entry.getKey()).append(" -> ").append(entry.getValue());
        }
        return builder.toString();
    }
}
