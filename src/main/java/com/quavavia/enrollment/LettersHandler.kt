/*
 * Shares one nullable Letter selection process-wide; it stays null until something assigns it.
 */
package com.quavavia.enrollment

import com.quavavia.enrollment.api.model.Letter

object LettersHandler
{
    var selectedLettter: Letter? = null
}
