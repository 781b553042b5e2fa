/*
 * Stand-in, not the project's code: the checkout core and payment server behind the api layer,
 * for the example and the tests. It keeps the payment it is handed, answers image calls as a
 * server with no images does, and fetches balances from the card number to balance map it is given.
 */
package com.payu.stubs

import com.payu.base.BaseApiLayer
import com.payu.base.models.CheckoutConfig
import com.payu.base.models.ImageParam
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentParams
import com.payu.base.models.PaymentToolbar
import com.payu.base.models.SodexoCardOption
import com.payu.ui.model.adapters.Callback

open class StubApiLayer(
    override val payUPaymentParams: PaymentParams,
    override val config: CheckoutConfig = CheckoutConfig(),
    private val balances: Map<String, String> = emptyMap()
) : BaseApiLayer() {
    var paymentModel: PaymentModel? = null
    var toolbar: PaymentToolbar? = null

    override fun updatePaymentState(paymentModel: PaymentModel, toolbar: PaymentToolbar) {
        this.paymentModel = paymentModel
        this.toolbar = toolbar
    }

    override fun getBitmapImageFormURL(url: String, callback: Callback) = callback.onResponse(false, null)

    override fun getImageForPaymentOption(imageParam: ImageParam, callback: Callback) =
        callback.onResponse(false, imageParam.defaultDrawable)

    override fun fetchBalance(cardOption: SodexoCardOption, callback: Callback) {
        val balance = balances[cardOption.cardNumber]
        callback.onResponse(balance != null, balance)
    }
}
