/*
 * Extends the base response with a list of Letter objects.
 */
package com.quavavia.enrollment.api.model;

import java.util.List;

public class LettersResponse extends MaximusResponse {
  public List<Letter> letters;
}
