/*
 * Builds resource names from a type and a value, resolves them to string ids in a fixed package
 * and reads them, logging any failure and returning an empty string instead.
 */
package com.quavavia.enrollment.api.strings

import android.content.res.Resources

import timber.log.Timber

fun Resources.getStringIdentifier(name: String): Int {
    // A missing name yields id 0, which makes getString throw into the callers' catch blocks.
    return  this.getIdentifier(name, "string", "com.quavavia.enrollment.nc")
}

fun Resources.getEnumStringForValue(type: String, value: String): String {

    val key = "ENUM.%s.%s".format(type, value)

    // Example: ENUM.EnumEthnicity.xx
    return try {
        val id = getStringIdentifier(key)
        System.out.print("-----")
        System.out.print(id)
        getString(id)
    } catch (e: Exception) {
        Timber.e("ERROR: Getting string for `%s`", key)

        "" // Fail gracefully
    }
}

fun Resources.getFaqStringForValue(type: String, value: String): String {

    val key = "mb_faq_%s%s".format(type, value)

    return try {
        getString(getStringIdentifier(key))
    } catch (e: Exception) {
        Timber.e("ERROR: Getting string for `%s`", key)

        "" // Fail gracefully
    }
}
