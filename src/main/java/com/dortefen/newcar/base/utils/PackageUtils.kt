/*
 * Declares an empty class with no members or behavior.
 */
package com.dortefen.newcar.base.utils

class PackageUtils
