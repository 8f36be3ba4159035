/*
 * Gives out one StackTagProvider shared by every caller. The holder class creates the singleton
 * lazily, on the first call to getInstance().
 */
package com.dortefen.commons.wlog.tag;

public class TagProviderFactory {

    private static class TagProviderFactoryHolder {
        private static final TagProviderFactory INSTANCE = new TagProviderFactory();
    }

    public static TagProviderFactory getInstance() {
        return TagProviderFactoryHolder.INSTANCE;
    }

    private TagProviderFactory() {
    }

    ITagProvider mProvider = new StackTagProvider();

    public ITagProvider provider() {
        return mProvider;
    }
}
