/*
 * Stores one key/value string pair as a Realm object, the element type of PlanDetail.ratings.
 */
package com.quavavia.enrollment.api.data

import io.realm.RealmObject
import io.realm.annotations.RealmClass

@RealmClass
open class Rating(
        open var key: String = "",
        open var value: String = ""
) : RealmObject()
