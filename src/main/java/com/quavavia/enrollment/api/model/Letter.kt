/*
 * Describes a posted letter and reformats its posting date for display; it implements
 * java.io.Serializable, so its fields must stay serializable.
 */
package com.quavavia.enrollment.api.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Letter(
    var letterId: String = "",
    var isViewed: Boolean = false,
    var letterTitle: String = "",
    var datePosted: String? = null,
    var letterUrl: String? = "",
    var letterType: String? = "",
    var beneficiaryId: String? = null,
    var caseId: String? = "",
    var dcn:String?=""
) : java.io.Serializable {
    private val inputFormat = "yyyy-MM-dd"
    private val outputFormat = "MM/dd/yyyy"

    /**
     * Parses datePosted as yyyy-MM-dd in the US locale and returns it as MM/dd/yyyy.
     */
    val postDate: String
        get() {
            try {
                datePosted?.let {
                    val date: Date? = SimpleDateFormat(inputFormat, Locale.US).parse(it)
                    date?.let {
                        return SimpleDateFormat(outputFormat, Locale.US).format(it)

                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached when datePosted is null or fails to parse, so the current date is shown
            // instead.
            return SimpleDateFormat(outputFormat, Locale.US).format(Date())
        }
}
