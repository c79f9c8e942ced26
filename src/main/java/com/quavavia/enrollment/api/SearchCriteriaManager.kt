package com.quavavia.enrollment.api

import com.quavavia.enrollment.api.data.BeneficiaryInfo
import com.quavavia.enrollment.api.model.Network
import com.quavavia.enrollment.api.model.ProviderOffice
import com.quavavia.enrollment.api.model.SearchCriteria

/**
 * Process-wide shared state: every screen reads and writes the same fields. The beneficiary is
 * null outside an enrollment; the lateinit mSelectedNetwork throws if read before being assigned.
 */
object SearchCriteriaManager {
    var lastSearchCriteria: SearchCriteria? = null
    var recordCount = 0
    @JvmField var beneficiary: BeneficiaryInfo? = null
    var searchCriteria = SearchCriteria()
    var providers = arrayListOf<ProviderOffice>()
    lateinit var mSelectedNetwork: Network
}
