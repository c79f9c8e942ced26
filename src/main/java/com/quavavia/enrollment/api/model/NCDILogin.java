package com.quavavia.enrollment.api.model;

/**
 * JSON model used when checking for a NCDI login.
 */
public class NCDILogin {
  public String stateLoginId;

  /**
   * The only field sent; stateLoginId is stored unchanged, including null.
   */
  public NCDILogin(String stateLoginId) {
    this.stateLoginId = stateLoginId;
  }
}
