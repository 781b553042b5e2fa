package com.payu.ui.model.utils

import android.content.Context
import android.util.Log
import com.payu.base.models.PaymentType

object AnalyticsUtils {
    private const val TAG = "AnalyticsUtils"

    /** The name logged for the Proceed to Pay button of a payment type; null where it has none. */
    fun getCTANameValueForPaymentType(paymentType: PaymentType): String? = when (paymentType) {
        PaymentType.CARD -> "Cards"
        PaymentType.UPI -> "UPI"
        PaymentType.NB -> "Net Banking"
        else -> null
    }

    fun logGVProceedToPayClicked(context: Context, ctaName: String, position: Int) {
        Log.i(TAG, "GV proceed to pay clicked: cta=$ctaName position=$position")
    }
}
