package com.quavavia.enrollment.api.model;

import java.util.List;

/**
 * JSON model for the PlanSearchCriteria object to be given to the plan search API
 */

public class PlanSearchCriteria {
    public String caseId;
    public String beneficiaryId;

    public String name;
    public String county;

    /**
     * Boxed Integers, so paging can stay unset (null) instead of 0.
     */
    public Integer maxResults;
    public Integer startFrom;
    public List<String> planIds;

    public List<String> sortOptions;
}
