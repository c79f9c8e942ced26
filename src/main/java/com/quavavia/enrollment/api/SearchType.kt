/*
 * Pairs each search direction with the API code list it sends.
 */
package com.quavavia.enrollment.api

enum class SearchType(val apiValue: List<String>) {
    PLAN_FOR_PROVIDER(listOf("1")),
    PLAN_FOR_ORGANIZATION(listOf("2")),
    /**
     * Reuses PLAN_FOR_PROVIDER's code, so apiValue alone can't tell them apart.
     */
    PROVIDER_FOR_PLAN(listOf("1")),
    ORGANIZATION_FOR_PLAN(listOf("2"))
}
