/*
 * Result of submitEnrollment; hasEnrollmentError also reads its inherited recordsProcessed and
 * responseInfo.
 */
package com.quavavia.enrollment.api.model;

import java.util.List;

public class EnrollmentResponse extends MaximusResponse {
    public List<EnrollmentRecord> enrollmentRecords;
}
