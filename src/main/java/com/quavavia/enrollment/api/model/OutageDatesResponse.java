/*
 * Holds maintenance window fields and decides whether a given moment falls inside that window.
 * isInMaintenance parses the start and end date strings again on every call. If either string
 * fails to parse, a date in the past is used instead: four days ago for the start, five days ago
 * for the end. With both fallbacks the end comes before the start, so no date can pass both checks
 * and the result is false.
 */
package com.quavavia.enrollment.api.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class OutageDatesResponse extends MaximusResponse {
  /**
   * Date format of the parsed date strings, including the zone offset.
   */
  private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZZ";

  public String maintenanceEndDate;

  public String maintenanceStartDate;

  public String maintenanceEndTime;

  public String maintenanceStartTime;

  public String maintenanceTimeZone;

  /**
   * Both comparisons are strict, so a date exactly equal to the start or the end counts as
   * outside. A null date throws NullPointerException.
   */
  public boolean isInMaintenance(Date date) {
    return date.after(getStartDate()) && date.before(getEndDate());
  }

  private Date getEndDate() {
    Timber.tag("maintenance::end").i("parsing end date: " + maintenanceEndDate);
    Date d;
    try {
      d = parseISODate(maintenanceEndDate);
    } catch (Exception e) {
      // Unparseable date: fall back to five days ago.
      Timber.tag("maintenance::end").e(e.getMessage());
      Calendar cal = Calendar.getInstance();
      cal.setTime(new Date());
      cal.add(Calendar.DATE, -5);
      d = cal.getTime();
    }
    return d;
  }

  private Date getStartDate() {
    Timber.tag("maintenance::start").i("parsing start date: " + maintenanceStartDate);
    Date d;
    try {
      d = parseISODate(maintenanceStartDate);
    } catch (Exception e) {
      // Unparseable date: fall back to four days ago.
      Timber.tag("maintenance::start").e(e.getMessage());
      Calendar cal = Calendar.getInstance();
      cal.setTime(new Date());
      cal.add(Calendar.DATE, -4);
      d = cal.getTime();
    }
    return d;
  }

  private Date parseISODate(String dateIn) throws ParseException {
    // A new formatter is built for each call, so no SimpleDateFormat instance is shared. A null
    // string makes parse throw NullPointerException, which the callers' catch of Exception also
    // handles.
    return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(dateIn);
  }

}
