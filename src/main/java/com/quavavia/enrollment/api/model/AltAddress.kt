/*
 * Holds an alternate postal address; every part is optional, mutable and defaults to null.
 */
package com.quavavia.enrollment.api.model

data class AltAddress(
    var street1: String? = null,
    var street2: String? = null,
    var state: String? = null,
    var zip: String? = null,
    var zipfour: String? = null,
    var country: String? = null,
    var county: String?=null,
    var city: String?=null
  )
