package com.quavavia.enrollment.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.quavavia.enrollment.R
import com.quavavia.enrollment.api.strings.MaxResources

object Utils {

    /**
     * The map marker icon. There is one marker image, so a selected marker looks like the others.
     */
    fun getBitmapDescriptor(context: Context, selected: Boolean = false): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_map_place)
    }

    /**
     * Hands the destination to a map app for directions.
     */
    fun showDirections(latitude: Double, longitude: Double, activity: AppCompatActivity) {
        val uri = Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude")
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    fun getStringFromBoolean(context: Context, value: Boolean): String {
        return context.getString(if (value) R.string.mb_yes else R.string.mb_no)
    }

    /**
     * "1", "Y" and "true" (any case) read as yes; any other text as no.
     */
    fun getStringFromBooleanString(context: Context, value: String): String {
        val yes = value == "1" || value.equals("Y", true) || value.equals("true", true)
        return getStringFromBoolean(context, yes)
    }

    /**
     * Only program code "01" has a label; any other code gives null.
     */
    fun getBenefitString(benefitProgram: String): String? {
        if (benefitProgram == "01")
            return MaxResources.getTextFromStringKey("ENUM.EnumBenefitProgram.01")
        return null
    }

    /**
     * An alert with the message and an OK button, which runs positiveCallback. icon 0 shows none.
     */
    fun showSimpleAlert(
        context: Context,
        @StringRes message: Int,
        positiveCallback: () -> Unit = {},
        @DrawableRes icon: Int = 0
    ) {
        AlertDialog.Builder(context, R.style.NativeDialogTheme)
            .setMessage(message)
            .setIcon(icon)
            .setPositiveButton(R.string.mb_ok) { _, _ -> positiveCallback() }
            .show()
    }
}
