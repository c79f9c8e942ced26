/*
 * Request body for updateCaseContactInfo, grouping emails, phones and an address with the
 * authenticationId.
 */
package com.quavavia.enrollment.api.model;

import java.util.List;

public class CaseContactInfo {
    public String authenticationId;
    public List<Email> emails;
    public Address address;
    public List<Phone> phones;
}
