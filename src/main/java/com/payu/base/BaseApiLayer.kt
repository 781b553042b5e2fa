package com.payu.base

import com.payu.base.models.CheckoutConfig
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentParams
import com.payu.base.models.PaymentToolbar
import com.payu.base.models.SodexoCardOption
import com.payu.ui.model.adapters.Callback

/**
 * The checkout core behind the UI: the library's caller sets one on SdkUiInitializer.apiLayer.
 */
abstract class BaseApiLayer {
    abstract val payUPaymentParams: PaymentParams
    abstract val config: CheckoutConfig

    abstract fun updatePaymentState(paymentModel: PaymentModel, toolbar: PaymentToolbar)

    /** Answers a Bitmap on success. */
    abstract fun getBitmapImageFormURL(url: String, callback: Callback)

    /** Answers a Bitmap on success, or the param's default drawable id on failure. */
    abstract fun getImageForPaymentOption(imageParam: ImageParam, callback: Callback)

    /** Answers the card's balance as text on success. */
    abstract fun fetchBalance(cardOption: SodexoCardOption, callback: Callback)
}
