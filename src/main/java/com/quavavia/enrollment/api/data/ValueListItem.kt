package com.quavavia.enrollment.api.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class ValueListItem(
        @PrimaryKey open var value: String = "",
        open var reportLabel: String = ""
) : RealmObject() {
    /**
     * Items are equal, and hash alike, when their value strings match character for character;
     * reportLabel is ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ValueListItem) return false
        return other.value contentEquals value
    }

    override fun hashCode(): Int = value.hashCode()

}
