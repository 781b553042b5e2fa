/*
 * Builds the payment model handed to the api layer and picks an option's fallback icon by type,
 * using the card placeholder for cards, wallets and a null type.
 */
package com.payu.ui.model.utils

import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.R

object Utils {

    fun getPaymentModel(paymentOption: PaymentOption, paymentFlowState: String?): PaymentModel =
        PaymentModel(paymentOption, paymentFlowState)

    fun getDefaultDrawable(paymentType: PaymentType?): Int = when (paymentType) {
        PaymentType.UPI -> R.drawable.payu_upi_icon
        PaymentType.NB -> R.drawable.payu_netbanking_icon
        PaymentType.SODEXO -> R.drawable.payu_sodexo_icon
        else -> R.drawable.payu_cards_placeholder
    }
}
