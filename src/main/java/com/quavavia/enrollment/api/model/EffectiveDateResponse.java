/*
 * Holds the effective date as raw server text; the getter formats it with UIHelper's shared parser
 * and formatter.
 */
package com.quavavia.enrollment.api.model;

import com.quavavia.enrollment.util.UIHelper;

public class EffectiveDateResponse extends MaximusResponse {
    public String effectiveDate;

    public String getEffectiveDateAsFormattedString() {
        return UIHelper.formatDate(UIHelper.DATE_PARSER, UIHelper.DATE_FORMATTER, effectiveDate, "effective date");
    }

}
