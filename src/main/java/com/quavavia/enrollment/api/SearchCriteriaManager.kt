package com.quavavia.enrollment.api

import com.quavavia.enrollment.api.data.BeneficiaryInfo
import com.quavavia.enrollment.api.model.Network
import com.quavavia.enrollment.api.model.ProviderOffice
import com.quavavia.enrollment.api.model.SearchCriteria

/**
 * Process-wide shared state: every screen reads and writes the same fields. The lateinit
 * beneficiary and mSelectedNetwork throw if read before being assigned.
 */
object SearchCriteriaManager {
    var lastSearchCriteria: SearchCriteria? = null
    var recordCount = 0
    lateinit var beneficiary: BeneficiaryInfo
    var searchCriteria = SearchCriteria()
    var providers = arrayListOf<ProviderOffice>()
    lateinit var mSelectedNetwork: Network
}
