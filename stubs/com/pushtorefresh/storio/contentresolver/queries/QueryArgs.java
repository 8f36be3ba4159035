/*
 * Stand-in for StorIO content-resolver 1.x (com.pushtorefresh.storio:content-resolver, not served
 * by the registry): a small working replacement over android.content.ContentResolver with the
 * members this project calls.
 */
package com.pushtorefresh.storio.contentresolver.queries;

final class QueryArgs {
    static String[] toStrings(Object... args) {
        if (args == null) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return strings;
    }

    private QueryArgs() {
    }
}
