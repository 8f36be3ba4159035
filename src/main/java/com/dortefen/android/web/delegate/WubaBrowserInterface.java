package com.dortefen.android.web.delegate;

/**
 * How a browser page loads its url.
 */
public interface WubaBrowserInterface {

    enum LoadType {
        /**
         * Load the url at once.
         */
        AUTO,
        /**
         * Post the url's query as the request body.
         */
        POST,
        /**
         * Show the loading view now; the page loads the url itself later.
         */
        LATER;

        public static LoadType getDefault() {
            return AUTO;
        }
    }
}
