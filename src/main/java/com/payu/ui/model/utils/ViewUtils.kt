/*
 * Small view helpers: a connectivity check and its toast, colour setters that prefer
 * checkout-config colour strings over resource colours, enable and disable with a matching fade,
 * and the toolbar amount. getToolbar reads the amount from SdkUiInitializer.apiLayer, so it
 * depends on that layer being set.
 */
package com.payu.ui.model.utils

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.payu.base.models.PaymentToolbar
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer

object ViewUtils {

    fun isInternetAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Null active network info, as when offline, counts as no connection.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    fun showNetworkError(context: Context) {
        Toast.makeText(context, R.string.payu_no_internet_connection, Toast.LENGTH_SHORT).show()
    }

    /** The config colour when one is given, else the colour resource. */
    private fun colorOf(context: Context, color: String?, defaultColor: Int): Int =
        if (color.isNullOrEmpty()) ContextCompat.getColor(context, defaultColor) else Color.parseColor(color)

    fun updateBackgroundColor(context: Context, view: View, color: String?, defaultColor: Int) {
        view.setBackgroundColor(colorOf(context, color, defaultColor))
    }

    fun updateTextColor(context: Context, view: TextView, color: String?, defaultColor: Int) {
        view.setTextColor(colorOf(context, color, defaultColor))
    }

    fun disableView(view: View) {
        view.isEnabled = false
        // Half alpha marks the view as disabled; enableView restores full opacity.
        view.alpha = 0.5f
    }

    fun enableView(view: View) {
        view.isEnabled = true
        view.alpha = 1f
    }

    /** The payment amount plus the option's additional charge. */
    fun getToolbar(context: Context?, additionalCharge: Double?): PaymentToolbar {
        // A missing layer or amount, or text that is not a number, counts as 0.0; for example
        // "500" with a charge of 10.0 gives 510.0.
        val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
        return PaymentToolbar(amount + (additionalCharge ?: 0.0))
    }
}
