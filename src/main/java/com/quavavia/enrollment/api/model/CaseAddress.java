/*
 * Request body for updateCaseContactAddressInfo: the fields of Address plus the authorizing
 * authenticationId.
 */
package com.quavavia.enrollment.api.model;

public class CaseAddress {
    public String authenticationId;
    public String street1;
    public String street2;
    public String city;
    public String state;
    public String zip;
    public String zipfour;
    public String country;
    public String county;
}
