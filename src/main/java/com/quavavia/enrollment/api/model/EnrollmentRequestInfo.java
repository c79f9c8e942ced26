/*
 * Body for submitEnrollment, sending several requests under a single authenticationId.
 */
package com.quavavia.enrollment.api.model;

import java.util.List;

public class EnrollmentRequestInfo {
    public String authenticationId;
    public List<EnrollmentRequest> requests;
}
