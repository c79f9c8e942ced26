/*
 * Plain public fields carrying name, birth date, PIN, login id and beneficiary id.
 */
package com.quavavia.enrollment.api.model;

/**
 * JSON request model for authenticating user
 */
public class UserAuthenticationData {
    public String beneficiaryFirstName;
    public String beneficiaryLastName;
    public String birthDate;
    public String pin;
    public String stateLoginId;
    public String beneficiaryId;
}
