package com.payu.base.models

enum class PaymentType { CARD, UPI, NB, SODEXO, CLOSED_LOOP_WALLET }

/**
 * One quick option of the shopper; its first optionDetail entry is the option that is paid with.
 */
class PaymentMode(
    var name: String? = null,
    var type: PaymentType? = null,
    var optionDetail: ArrayList<PaymentOption>? = null,
    var isGlobalVaultPaymentMode: Boolean = false,
    var isBankDown: Boolean = false,
    var isOfferAvailable: Boolean = false
)
