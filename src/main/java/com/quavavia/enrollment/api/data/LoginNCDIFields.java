/*
 * Plain holder for four string fields of a login identity, with no behavior.
 */
package com.quavavia.enrollment.api.data;

public class LoginNCDIFields {

    public String mail;
    public String sn;
    public String givenname;
    public String guid;

}
