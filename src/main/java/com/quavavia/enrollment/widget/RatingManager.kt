/*
 * Requests the Play in-app review flow and launches it over an activity, after switching the app's
 * resources to the language stored in preferences. The request completes asynchronously, and the
 * review flow is launched only when it succeeds; nothing happens when it fails.
 */
package com.quavavia.enrollment.widget

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

import androidx.appcompat.app.AppCompatActivity

import com.google.android.play.core.review.ReviewManagerFactory
import com.quavavia.enrollment.util.MaximusPrefs

import java.util.Locale

object RatingManager {

    fun showRatingPopup(activity: AppCompatActivity) {
        val prefs = MaximusPrefs.instance(activity)
        val currentLanguage = prefs.currentLanguage
        val context = setLocale(currentLanguage, activity)

        val manager = ReviewManagerFactory.create(context)
        val request = manager.requestReviewFlow()

        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener { _ -> }
            }
        }
    }

    /**
     * Any language other than "es" falls back to English. It sets the JVM default locale and
     * updates the given context's resources in place, then returns that same context, so the
     * review manager is created with the switched configuration.
     */
    private fun setLocale(language: String, context: Context): Context {
        var locale = Locale.ENGLISH
        if (language == "es") {
            locale = Locale("es", "ES")
        }

        Locale.setDefault(locale)
        val resources: Resources = context.resources
        val configuration: Configuration = Configuration(resources.configuration)
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)

        return context
    }
}
