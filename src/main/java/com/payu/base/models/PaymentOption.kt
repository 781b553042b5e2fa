package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Parcelled through its serialized form, so each subclass keeps all of its fields in a Bundle.
 */
open class PaymentOption : Parcelable, Serializable {
    var paymentType: PaymentType? = null
    var bankName: String? = null
    var isBankDown: Boolean = false
    var additionalCharge: Double? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object CREATOR : Parcelable.Creator<PaymentOption> {
        override fun createFromParcel(source: Parcel): PaymentOption =
            source.readSerializable() as PaymentOption

        override fun newArray(size: Int): Array<PaymentOption?> = arrayOfNulls(size)
    }
}

class CardType(val typeName: String) : Serializable

class CardBinInfo(var cardType: CardType? = null) : Serializable

open class CardOption(var cardNumber: String = "", var cardBinInfo: CardBinInfo? = null) : PaymentOption()

class SavedCardOption(var isTokenTxn: Boolean? = null) : CardOption()

/**
 * fetchedStatus: -1 while the balance is fetched, 0 when the fetch failed, 1 once balance holds it.
 */
class SodexoCardOption(var balance: String = "", var fetchedStatus: Int = -1) : CardOption()

class UPIOption(var vpa: String? = null) : PaymentOption()
