/*
 * Open base type; any subclass becomes Java-serializable by extending it.
 */
package com.dortefen.newcar.base

import java.io.Serializable

open class NewCarBaseType : Serializable
