/*
 * Wraps a list of ValueList objects in a single Realm object.
 */
package com.quavavia.enrollment.api.data

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.RealmClass

/**
 * With no primary key, Realm cannot match a stored ValueListResponse by key.
 */
@RealmClass
open class ValueListResponse(
        open var valueLists: RealmList<ValueList> = RealmList()
) : RealmObject()
