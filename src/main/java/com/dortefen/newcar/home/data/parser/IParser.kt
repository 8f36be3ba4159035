/*
 * Converts JSON both ways: an object to text; text to a model, a list or a string map; and an
 * object to a string map.
 */
package com.dortefen.newcar.home.data.parser

import java.lang.reflect.Type

/**
 * Converts between JSON text and objects.
 */
interface IParser {
    fun <T> toStr(o: T): String

    fun <T> toModel(str: String, clazz: Class<T>): T

    fun <T> toModel(json: String, type: Type): T

    fun <T> toArray(json: String, clazz: Class<T>): List<T>

    fun toMap(str: String): HashMap<String, String>

    fun <T : Any?> objToMap(o: T): HashMap<String, String>
}
