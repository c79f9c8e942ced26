/*
 * Wrapper used by both case lookups, adding the case record to the shared MaximusResponse fields.
 */
package com.quavavia.enrollment.api.model;

public class CaseSummaryResponse extends MaximusResponse {
    public CaseInfo caseInfo;
}
