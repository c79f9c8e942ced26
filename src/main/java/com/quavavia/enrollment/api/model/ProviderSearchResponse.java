package com.quavavia.enrollment.api.model;

import java.util.ArrayList;

/**
 * Model of the response from the provider search API.
 */
public class ProviderSearchResponse extends MaximusResponse {
  /**
   * The number of records returned; should be same as the number of providers
   * in the providers list.
   */
  public String recordCount;

  /**
   * List of provider office matches.
   */
  public ArrayList<ProviderOffice> providerOffices;

}
