/*
 * A Gson exclusion strategy that skips every field declared on RealmObject itself, so only
 * subclass fields are serialized; it never skips a whole class.
 */
package com.quavavia.enrollment.realm

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

import io.realm.RealmObject

class RealmExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(attrs: FieldAttributes): Boolean {
        return attrs.declaringClass == RealmObject::class.java
    }

    override fun shouldSkipClass(clazz: Class<*>): Boolean {
        return false
    }
}
