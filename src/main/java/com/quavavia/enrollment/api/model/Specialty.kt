package com.quavavia.enrollment.api.model

/**
 * A specialty that a doctor can have, for example "Gynecology".
 *
 * @property id Server side identifier for this specialty.
 * @property name Display name.
 */
class Specialty(val id: String, val name: String, val parentId: String? = null) {
    /**
     * Equality and the hash code use id only; two specialties with different names or parents are
     * equal if their ids match.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is Specialty) {
            false
        } else other.id.contentEquals(id)
    }

    override fun hashCode(): Int = id.hashCode()
}
