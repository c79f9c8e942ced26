/*
 * Authentication outcome: caseId and authenticationId feed later MaximusApi paths, beside failure,
 * permission and status data.
 */
package com.quavavia.enrollment.api.model;

import java.util.List;

public class AuthenticationResult {
    public List<String> beneficiaryIds;
    public String caseId;
    public String authenticationId;
    public List<String> failures;
    public List<String> permissions;
    public String status;
}
