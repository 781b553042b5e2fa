/*
 * Receives the outcome of an offer validation as a ValidateOfferInfo.
 */
package com.payu.base.listeners

import com.payu.base.models.ValidateOfferInfo

interface OnValidateOfferListener {
    fun onValidateOfferResponse(info: ValidateOfferInfo)
}
