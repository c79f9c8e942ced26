/*
 * One enrollment change: target plan and network for a beneficiary, plus a disenrollment reason.
 */
package com.quavavia.enrollment.api.model;

public class EnrollmentRequest {
    public String beneficiaryId;
    public String planId;
    public String networkId;
    public String disenrollmentReason;
}
