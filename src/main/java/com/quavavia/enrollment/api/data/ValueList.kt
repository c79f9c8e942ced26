/*
 * Persists a named list of ValueListItem entries in Realm.
 */
package com.quavavia.enrollment.api.data

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * Because valueListName is the primary key, at most one stored ValueList can have any given name.
 */
@RealmClass
open class ValueList(
        @PrimaryKey open var valueListName: String = "",
        open var valueListItems: RealmList<ValueListItem> = RealmList()
) : RealmObject()
