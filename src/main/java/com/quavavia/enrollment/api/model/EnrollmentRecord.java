/*
 * Per-beneficiary outcome of an enrollment submission: status, effective date and success flag.
 */
package com.quavavia.enrollment.api.model;

public class EnrollmentRecord {
    public String beneficiaryId;
    public String effectiveDate;
    public String status;
    public boolean successInd;
}
