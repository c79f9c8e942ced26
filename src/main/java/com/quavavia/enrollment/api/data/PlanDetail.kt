/*
 * Holds one plan's contact details, copay and FQHC flags, accreditation, designation and service
 * type as a Realm record keyed by id, with child lists of county names and Rating entries.
 */
package com.quavavia.enrollment.api.data

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * Every constructor parameter has a default, which gives Realm the no-argument constructor it
 * needs; the nullable text fields start as empty strings rather than null.
 */
@RealmClass
open class PlanDetail(
        @PrimaryKey open var id: String = "",
        open var name: String = "",
        open var url: String? = "",
        open var phoneNumber: String? = "",
        open var ttyNumber: String? = "",
        open var hasCopay: Boolean = false,
        open var isFQHC: Boolean = false,
        open var accreditation: String? = "",
        open var designation: String = "",
        open var planServiceType: String = "",
        open var counties: RealmList<String> = RealmList(),
        open var ratings: RealmList<Rating> = RealmList(),

        var isSelected: Boolean = false

) : RealmObject()
