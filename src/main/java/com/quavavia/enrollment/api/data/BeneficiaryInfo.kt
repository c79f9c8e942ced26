package com.quavavia.enrollment.api.data

import com.quavavia.enrollment.realm.RealmString

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * model class for beneficiary information
 */
@RealmClass
open class BeneficiaryInfo(
        @PrimaryKey open var id: String = "",
        open var externalNumber: String? = "",
        open var lastName: String = "",
        open var firstName: String = "",
        open var middleName: String? = "",
        open var age: String = "",
        open var enrollmentStatus: String = "",
        open var eligibilityStatus: String? = "",
        open var planSelectionStatus: String? = "",
        open var providerSelectionStatus: String? = "",
        open var currentPlanId: String? = "",
        open var currentPlanName: String? = "",
        open var currentPlanStartDate: String? = "",
        open var currentPlanEndDate: String? = "",
        open var futurePlanId: String? = "",
        open var futurePlanStartDate: String? = "",
        open var futurePlanEndDate: String? = "",
        open var estimatedAssignmentDate: String? = "",
        open var disenrollmentReasonRequired: Boolean = false,
        open var cardRequestStatus: String? = "",
        open var planSelectionGroup: String? = "",
        open var subProgramType: String? = "",
        open var programType: String = "",
        open var programs: RealmList<RealmString> = RealmList(),
        open var availablePlans: RealmList<RealmString> = RealmList(),
        open var lastEnrollmentDate: String? = "",
        open var lastEnrollmentPlanId: String? = "",
        open var lastCardRequestDate: String? = "",
        open var genderCd: String? = "",
        open var transferReason: String? = "",
        open var hoh: Boolean = false,
        open var enrollmentStatusViewType: Int = 0
) : RealmObject() {

    // A null or empty middle name is dropped, while each present part is trimmed. The final trim
    // removes the edge space left when the first or last name is empty. Example: ("Ann ", null, " Lee")
    // gives "Ann Lee", and ("", null, "Lee") gives "Lee".
    fun fullName() = listOfNotNull(firstName.trim(), middleName?.trim()?.ifEmpty { null }, lastName.trim())
            .joinToString(" ").trim()
}
