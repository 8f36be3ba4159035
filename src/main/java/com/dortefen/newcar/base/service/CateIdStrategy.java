/*
 * Works out the category ID for each page type. A static map holds an override for each of seven
 * page types, and getCateId weighs it against the caller's default and the global ID in
 * NewCarConfigStrategy. getPageTypeByUrl maps a request URL to the page types whose override
 * applies.
 */
package com.dortefen.newcar.base.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CateIdStrategy {

    /**
     * The key set is fixed here, and every value starts empty, which getCateId treats as having no
     * override.
     */
    public static Map<String, String> maps = new HashMap<String, String>() {
        {
            put("newcar-line-index", "");
            put("car_stream", "");
            put("newcar-line-list", "");
            put("newcar-paracon-index", "");
            put("newcar-paraview-index", "");
            put("newcar-Article", "");
            put("newcar-video", "");
        }
    };

    /**
     * Page types not already in the map are ignored, so no new keys are ever added.
     */
    public static void setCateId(String pageType, String catId) {
        if (maps.containsKey(pageType)) {
            maps.put(pageType, catId);
        }
    }

    /**
     * Order of precedence: a non-null defaultCate that differs from the global ID, then a
     * non-blank override for the page, then the global ID. Example: global "29", defaultCate "29"
     * and override "30" gives "30".
     */
    public static String getCateId(String pageType, String defaultCate) {
        if (defaultCate != null
                && !NewCarConfigStrategy.mCateId.equals(defaultCate)) return defaultCate;

        if (maps.containsKey(pageType)) {
            String cateId = maps.get(pageType);
            if (cateId != null && !cateId.trim().isEmpty())
                return cateId;
        }
        return NewCarConfigStrategy.mCateId;
    }

    /**
     * The URL is matched by substring and the first match wins. mediadetail gives two page types,
     * and a URL that matches none gives an empty list.
     */
    public static List<String> getPageTypeByUrl(final String url) {
        if (url.contains("https://app.newcar.example/api/lineinfo")) {
            return new ArrayList<String>() {
                {
                    add("newcar-line-index");
                }
            };
        } else if (url.contains("https://app.newcar.example/api/lineflow")) {
            return new ArrayList<String>() {
                {
                    add("car_stream");
                }
            };
        } else if (url.contains("https://app.newcar.example/api/linelist")) {
            return new ArrayList<String>() {
                {
                    add("newcar-line-list");
                }
            };
        } else if (url.contains("https://app.newcar.example/api/lineitem")) {
            return new ArrayList<String>() {
                {
                    add("newcar-paracon-index");
                }
            };
        } else if (url.contains("https://app.newcar.example/api/summary")) {
            return new ArrayList<String>() {
                {
                    add("newcar-paraview-index");
                }
            };
        } else if (url.contains("https://app.newcar.example/api/mediadetail")) {
            return new ArrayList<String>() {
                {
                    add("newcar-Article");
                    add("newcar-video");
                }
            };
        }
        return new ArrayList<>();
    }

}
