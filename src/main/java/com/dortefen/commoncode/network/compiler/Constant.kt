/*
 * String constants the annotation processor uses for the generated creator class's package, name
 * parts, supertype, method and field.
 */
package com.dortefen.commoncode.network.compiler

class Constant {
    companion object {
        const val PACKAGE_OF_NETWORK = "com.dortefen.commoncode.network"

        /**
         * 生成的java类所在的包路径
         */
        const val PACKAGE_OF_RETROFIT_CLIENT = "$PACKAGE_OF_NETWORK.retrofit"

        const val RETROFIT_CREATOR_INTERFACE = "$PACKAGE_OF_NETWORK.IWBRetrofitCreator"

        const val RETROFIT_CONFIG_NAME = "$PACKAGE_OF_NETWORK.WBRetrofitConfig"

        const val RETROFIT_CREATOR_CLASS_PREFIX = "WBRetrofitCreator"

        /**
         * Joins the prefix to the id, and also stands in for minus signs in the hash-based id.
         */
        const val SEPARATOR = "W"

        const val RETROFIT_CREATOR_METHOD_NAME = "createRetrofitConfig"

        const val RETROFIT_CREATOR_FIELD_NAME = "retrofit"
    }
}
