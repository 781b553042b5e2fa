/*
 * Shows the saved quick-pay payment modes as RecyclerView rows and turns taps on them into payment
 * actions. getItemViewType sorts each PaymentMode into a closed-loop-wallet row, bound on
 * ClosedLoopWalletViewHolder, or a general row, bound on the inner ViewHolder. onBindViewHolder
 * fills each row from the mode's first option detail, its bank-down and offer flags and the
 * payment amount from SdkUiInitializer.apiLayer. selectedPosition, which the holders change
 * through setSelection, decides which general row shows its proceed-to-pay button. That button
 * either opens a new screen or starts a payment through PaymentViewModel or the api layer.
 */
package com.payu.ui.model.adapters

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.models.CardOption
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SodexoCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.ValidateOfferInfo
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.viewholders.ClosedLoopWalletViewHolder
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.fragments.SavedCardFragment
import com.payu.ui.viewmodel.PaymentViewModel

import java.util.ArrayList

/**
 * Row data lives in quickOptionList; click handlers read it again by position at tap time. After
 * replacing or editing it, callers have to notify the adapter so the rows and positions stay in
 * step.
 */
class QuickOptionsAdapter(
    val context: Context?,
    val viewModel: PaymentViewModel,
    var quickOptionList: ArrayList<PaymentMode>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Position of the general row whose proceed-to-pay button is shown; -1 means no row is
     * selected. setSelection and resetSelection change it, and onBindViewHolder reads it and can
     * also set it.
     */
    private var selectedPosition: Int = -1

    /**
     * Holder for every general row (view type 1). Its listeners are set once in init and look up
     * quickOptionList[bindingAdapterPosition] on every tap, so a recycled holder acts on whichever
     * mode it currently shows.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), OnValidateOfferListener {
        val ivPaymentOptionIcon: ImageView = view.findViewById(R.id.ivPaymentOptionIcon)
        val tvPaymentOptionName: TextView = view.findViewById(R.id.tvPaymentOptionName)
        val tvPaymentOptionType: TextView = view.findViewById(R.id.tvPaymentOptionType)
        val tvPaymentOptionDetail: TextView = view.findViewById(R.id.tvPaymentOptionDetail)
        val rlQuickOptions: RelativeLayout = view.findViewById(R.id.rlQuickOptions)
        val tvOfferText: TextView = view.findViewById(R.id.tvOfferText)
        val tvLowBalance: TextView = view.findViewById(R.id.tvLowBalance)
        val tvBankDown: TextView = view.findViewById(R.id.tvBankDown)
        val ivVerified: ImageView = view.findViewById(R.id.ivVerified)
        val btnProceedToPay: Button = view.findViewById(R.id.btnProceedToPay)
        val rlCvvQuickOption: RelativeLayout = view.findViewById(R.id.rl_cvv_quick_pay)

        /**
         * Wires the row tap, the detail-text tap and the proceed button, then colours the button
         * from the config's primary and base text colours, with the SDK colour resources as the
         * defaults.
         */
        init {
            // A row tap runs the first matching branch: global vault modes toggle selection,
            // Sodexo modes go through a balance check, and every other mode goes straight to
            // viewModel.onPaymentModeClicked.
            rlQuickOptions.setOnClickListener {
                val paymentMode = quickOptionList[bindingAdapterPosition]
                val paymentOptionType: PaymentType? = paymentMode.type
                when {
                    // Global vault rows only move the selection here, which shows or hides their
                    // proceed button on the next bind.
                    paymentMode.isGlobalVaultPaymentMode -> {
                        setSelection(bindingAdapterPosition)
                    }
                    paymentOptionType == PaymentType.SODEXO -> {
                        val sodexoCardOption: SodexoCardOption = paymentMode.optionDetail?.get(0) as SodexoCardOption

                        // A status of 1 (fetched) passes the mode on only when the amount fits the
                        // balance. For example, amount "300" and balance "500" give 300.0 <=
                        // 500.0, so the mode is passed on; with balance "250" nothing happens
                        // here.
                        if (sodexoCardOption.fetchedStatus == 1) {
                            val purchaseSumTotal =
                                SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()

                            if (purchaseSumTotal!! <= sodexoCardOption.balance.toDouble()) {
                                viewModel.onPaymentModeClicked(paymentMode)
                            }

                        }
                        // Runs after the balance check on every Sodexo tap. It only acts if the
                        // detail text currently reads the tap-to-try-again string set by a failed
                        // fetch (status 0).
                        showFetchingTextForSodexo(tvPaymentOptionType, tvPaymentOptionDetail,bindingAdapterPosition)
                    }
                    else -> {
                        viewModel.onPaymentModeClicked(paymentMode)
                    }
                }
            }

            // Tapping the detail text also retries a failed Sodexo fetch. On any other row the
            // text never equals the try-again string, so the tap does nothing.
            tvPaymentOptionDetail.setOnClickListener {
                showFetchingTextForSodexo(tvPaymentOptionType, tvPaymentOptionDetail,bindingAdapterPosition)
            }

            // The whole payment path runs only when ViewUtils reports a network connection;
            // otherwise a network error is shown and nothing else happens.
            btnProceedToPay.setOnClickListener {
                if (ViewUtils.isInternetAvailable(context!!)) {
                    // Only the first option detail of the mode is used for payment, both here and
                    // in the card branch below.
                    val paymentOption: PaymentOption? = quickOptionList[bindingAdapterPosition].optionDetail?.get(0)
                    if (quickOptionList[bindingAdapterPosition].isGlobalVaultPaymentMode) {
                        // The analytics event is logged only for global vault modes that have a
                        // type; the CTA name is derived from that type and the row position is
                        // sent along.
                        quickOptionList[bindingAdapterPosition].type?.let { type ->
                            AnalyticsUtils.getCTANameValueForPaymentType(
                                type
                            )
                        }?.let { ctaName ->
                            AnalyticsUtils.logGVProceedToPayClicked(
                                context,
                                ctaName,
                                bindingAdapterPosition
                            )
                        }
                    }

                    // Card modes split on isTokenTxn. Every other type is paid through makePayment
                    // with the same first option, and nothing happens if that option is null.
                    val paymentType: PaymentType? = quickOptionList[bindingAdapterPosition].type
                    if (paymentType == PaymentType.CARD) {
                        // Cards must hold a SavedCardOption. Token transactions open a new screen
                        // with the option in its arguments; other saved cards go to
                        // viewModel.makePayment with the first option detail.
                        if ((paymentOption as SavedCardOption).isTokenTxn == true) {
                            val fragmentModel = FragmentModel()
                            val fragment: Fragment = SavedCardFragment().apply {
                                arguments = Bundle().apply {
                                    putSerializable("initiated_from", "GlobalVault")
                                    putParcelable("paymentOption", paymentOption)
                                }
                            }
                            fragmentModel.fragment = fragment
                            // Setting fragmentToOpen hands the screen to whoever observes the view
                            // model. Because it uses value, not postValue, this has to run on the
                            // main thread, as a click handler does.
                            viewModel.fragmentToOpen.value = fragmentModel
                        } else {
                            // Non-token saved cards pass the mode's type and first option detail
                            // to the view model. They do not go through the holder's own
                            // makePayment.
                            viewModel.makePayment(
                                quickOptionList[bindingAdapterPosition].type,
                                quickOptionList[bindingAdapterPosition].optionDetail?.get(0)
                            )
                        }
                    } else if (paymentOption != null) {
                        // Non-card options are paid by pushing a payment model straight into the
                        // api layer's payment state.
                        makePayment(paymentOption)
                    }
                } else {
                    ViewUtils.showNetworkError(context!!)
                }
            }
            // The proceed button's background uses the config primary colour when set, with
            // R.color.one_payu_colorPrimary as the default resource; its text colour below follows
            // the same pattern.
            context?.let {
                ViewUtils.updateBackgroundColor(
                    it,
                    btnProceedToPay,
                    SdkUiInitializer.apiLayer?.config?.primaryColor,
                    R.color.one_payu_colorPrimary
                )
            }
            context?.let {
                ViewUtils.updateTextColor(
                    it,
                    btnProceedToPay,
                    SdkUiInitializer.apiLayer?.config?.baseTextColor,
                    R.color.one_payu_baseTextColor
                )
            }
        }

        /**
         * Builds the payment model from the option with a null second argument, and a toolbar from
         * the option's additional charge. Both are then given to apiLayer.updatePaymentState.
         * Nothing is done if apiLayer is null.
         */
        internal fun makePayment(option: PaymentOption) {
            SdkUiInitializer.apiLayer?.updatePaymentState(
                Utils.getPaymentModel(option, null),
                ViewUtils.getToolbar(context, option.additionalCharge)
            )
        }

        override fun onValidateOfferResponse(info: ValidateOfferInfo) {
        }
    }

    /**
     * Branches on the view type from getItemViewType, so the cast in each branch matches the
     * holder that onCreateViewHolder built for that type.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            // closed loop wallet
            0 -> {
                val holder = viewHolder as ClosedLoopWalletViewHolder

                val walletOption: SodexoCardOption =
                    quickOptionList[position].optionDetail?.get(0) as SodexoCardOption

                val walletBalance: Double? =
                    walletOption.balance?.toDoubleOrNull()

                val purchaseSumTotal: Double? =
                    SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()

                // A non-empty InternalConfig.logo is loaded as a bitmap from its URL and set only
                // on success. Otherwise the config's merchantLogo string is parsed as a drawable
                // resource id.
                InternalConfig.logo.let {
                    if (!it.isNullOrEmpty()) {
                        SdkUiInitializer.apiLayer?.getBitmapImageFormURL(
                            InternalConfig.logo, object : Callback {
                                override fun onResponse(success: Boolean, response: Any?) {
                                    if (success) {
                                        (response as? Bitmap)?.let { bitmap ->
                                            holder.ivPaymentOptionIcon.setImageBitmap(bitmap)
                                        }
                                    }
                                }
                            }
                        )
                    } else {
                        SdkUiInitializer.apiLayer?.config?.merchantLogo?.toInt()?.let {
                            context?.let { it1 ->
                                holder.ivPaymentOptionIcon.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        it1,
                                        it
                                    )
                                )
                            }
                        }
                    }
                }

                // quickOptionList[position].name refer payment Mode Name
                holder.tvWalletName.visibility = View.VISIBLE
                // Name and balance fields are written on each bind, but the low-balance, error and
                // proceed views are only ever made visible in this branch.
                holder.tvWalletName.text = quickOptionList[position].name

                //checks bank down for a wallet option
                if (!quickOptionList[position].isBankDown) {
                    // -1: fetching, 0: fetch failed, anything else: balance fetched
                    when (walletOption.fetchedStatus) {
                        -1 -> {
                            holder.tvWalletBalance.visibility = View.VISIBLE
                            holder.tvWalletBalance.text = context?.getString(R.string.payu_fetching_details)
                            holder.tvWalletBalance.setTextColor(
                                context?.let {
                                    ContextCompat.getColor(
                                        it,
                                        R.color.payu_color_7b7b7b
                                    )
                                }!!)
                        }
                        0 -> {
                            holder.tvWalletBalance.visibility = View.VISIBLE
                            holder.tvWalletBalance.text =
                                context?.getString(R.string.payu_tap_to_try_again_clw)
                            holder.tvWalletBalance.setTextColor(
                                context?.let {
                                    ContextCompat.getColor(
                                        it,
                                        R.color.payu_color_7b7b7b
                                    )
                                }!!
                            )
                        }
                        else -> {
                            // If either number fails to parse, the balance is not shown; the
                            // low-balance label shows the wallet try-again text instead.
                            if (walletBalance != null && purchaseSumTotal != null) {
                                // Equal amounts count as enough. For example, balance 200.0 and
                                // amount 200.0 shows the balance and a plain proceed button.
                                // Balance 150.5 against amount 200.0 also shows the low-balance
                                // label, the error button and a button relabelled
                                // recharge-and-pay.
                                if (walletBalance >= purchaseSumTotal) {
                                    holder.tvWalletBalance.visibility = View.VISIBLE
                                    // The balance is appended as a Double, so a balance of "500"
                                    // is shown as 500.0 after the label.
                                    holder.tvWalletBalance.text =
                                        context?.getString(R.string.payu_balance) + walletBalance
                                    holder.btnClosedLoopWalletProceedToPay.visibility =
                                        View.VISIBLE
                                } else {
                                    holder.tvWalletBalance.visibility = View.VISIBLE
                                    holder.tvWalletBalance.text =
                                        context?.getString(R.string.payu_balance) + walletBalance
                                    holder.tvLowBalance.visibility = View.VISIBLE
                                    holder.tvErrorButton.visibility = View.VISIBLE
                                    holder.btnClosedLoopWalletProceedToPay.visibility =
                                        View.VISIBLE
                                    holder.btnClosedLoopWalletProceedToPay.text =
                                        context?.getString(R.string.recharge_and_pay)
                                }
                            } else {
                                // The same try-again text as status 0 is reused here, but in the
                                // low-balance label.
                                holder.tvLowBalance.visibility = View.VISIBLE
                                holder.tvLowBalance.text =
                                    context?.getString(R.string.payu_tap_to_try_again_clw)
                            }
                        }

                    }
                } else {
                    //function to manage bank down condition for wallet
                    showBankDownViewForClosedLoopWallet(holder)
                }
            }
            // any other payment option
            1 -> {
                // General rows: name, offer flag, type-specific fields, icon and proceed-button
                // state are bound in that order.
                val holder = viewHolder as ViewHolder
                // skip names holding the literal text "null"
                if (!quickOptionList[position].name.equals("null", true)) {
                    //Setting name
                    holder.tvPaymentOptionName.text = quickOptionList[position].name
                }

                //check payment mode contains if offer is available
                if (quickOptionList[position].isOfferAvailable) {
                    holder.tvOfferText.visibility = View.VISIBLE
                } else {
                    holder.tvOfferText.visibility = View.GONE
                }

                // The mode's type is copied onto its first option so the icon and selection checks
                // below can read it from the option; with no option both stay null.
                val paymentOption: PaymentOption? = quickOptionList[position].optionDetail?.get(0)
                paymentOption?.paymentType = quickOptionList[position].type

                // A reused holder drops the CVV area, verified tick and low-balance label of the
                // row it showed before; the card, UPI and low-balance Sodexo binds set them again.
                holder.rlCvvQuickOption.visibility = View.GONE
                holder.ivVerified.visibility = View.GONE
                holder.tvLowBalance.visibility = View.GONE
                // Card, UPI, NB and Sodexo each fill the row their own way; any other type keeps
                // only the name, offer text and generic icon.
                when (quickOptionList[position].type) {
                    PaymentType.CARD -> {
                        val cardOption: CardOption = paymentOption as CardOption

                        //        bindViewForCard
                        holder.tvPaymentOptionType.text =
                            cardOption.cardBinInfo?.cardType?.typeName
                        // For cards, bank-down wins over the offer, which wins over the normal
                        // look. Both flags are read from the mode, not from the option.
                        when {
                            quickOptionList[position].isBankDown -> {
                                showBankDownView(holder)
                            }
                            quickOptionList[position].isOfferAvailable -> {
                                showOfferView(holder)
                            }
                            else -> {
                                showNormalView(holder)
                            }
                        }

                        // Cards show the stored card number and load their icon with the flag set
                        // to true and the card placeholder, then reveal the CVV area hidden above.
                        holder.tvPaymentOptionDetail.text = cardOption.cardNumber
                        val imageParam = ImageParam(
                            paymentOption, true,
                            R.drawable.payu_cards_placeholder
                        )
                        SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                            imageParam,
                            object : Callback {
                                override fun onResponse(success: Boolean, response: Any?) {
                                    if (success) {
                                        (response as? Bitmap)?.let {
                                            holder.ivPaymentOptionIcon.setImageBitmap(it)
                                        }
                                    }
                                }
                            }
                        )
                        holder.rlCvvQuickOption.visibility = View.VISIBLE
                    }
                    // UPI bank-down is read from the option itself, not from the mode, and UPI
                    // rows never use the offer view.
                    PaymentType.UPI -> {
                        if (paymentOption != null) {
                            if (paymentOption.isBankDown) {
//                                  bindViewForUpi bank down
                                showBankDownView(holder)
                            } else {
//                                 bindViewForUpi for working option
                                showNormalView(holder)
                            }
                        } else {
//                               bindViewForUpi for normal no option
                            showNormalView(holder)
                        }
                        // The VPA and bank name come from the UPI option and replace the mode name
                        // set earlier; the verified tick is shown for every UPI row.
                        val upiOption: UPIOption = paymentOption as UPIOption
                        holder.tvPaymentOptionDetail.text = upiOption.vpa
                        holder.tvPaymentOptionName.text = upiOption.bankName
                        holder.ivVerified.visibility = View.VISIBLE

                    }
                    // Netbanking reads bank-down from the option but the offer flag from the mode.
                    // The label, detail text and bank name are set whatever the state.
                    PaymentType.NB -> {
                        holder.tvPaymentOptionType.text = context?.getString(R.string.payu_netbanking)
                        if (paymentOption != null && paymentOption.isBankDown) {
                            showBankDownView(holder)
                        } else if (quickOptionList[position].isOfferAvailable) {
                            showOfferView(holder)
                        } else {
                            showNormalView(holder)
                        }

                        holder.tvPaymentOptionDetail.text = context?.getString(R.string.pay_using_nb_text)
                        holder.tvPaymentOptionName.text = paymentOption?.bankName
                    }
                    // Sodexo rows use the mode name and pick their look from the fetch status kept
                    // on the SodexoCardOption.
                    PaymentType.SODEXO -> {
                        val sodexoCardOption: SodexoCardOption =
                            paymentOption as SodexoCardOption
//                    bindSodexoCardOption
                        holder.tvPaymentOptionName.text = quickOptionList[position].name
                        if (!quickOptionList[position].isBankDown) {
                            if (quickOptionList[position].isOfferAvailable) showOfferView(holder) else showNormalView(holder)
                            // -1: fetching, 0: fetch failed, anything else: balance fetched
                            when (sodexoCardOption.fetchedStatus) {
                                -1 -> {
                                    // While fetching, only the detail text changes; the type and
                                    // colours stay as the holder last had them.
                                    holder.tvPaymentOptionDetail.text =
                                        context?.getString(R.string.payu_fetching_details)
                                }
                                0 -> {
                                    // A failed fetch turns both texts red and sets the exact
                                    // try-again string that showFetchingTextForSodexo compares
                                    // against, so that text is what makes a later tap retry.
                                    holder.tvPaymentOptionType.setTextColor(
                                        context?.let {
                                            ContextCompat.getColor(
                                                it,
                                                R.color.payu_color_de350b
                                            )
                                        }!!
                                    )
                                    holder.tvPaymentOptionDetail.setTextColor(
                                        context!!.let {
                                            ContextCompat.getColor(
                                                it,
                                                R.color.payu_color_de350b
                                            )
                                        }
                                    )
                                    holder.tvPaymentOptionDetail.text =
                                        context.getString(R.string.payu_tap_to_try_again)
                                }
                                else -> {
                                    // A fetched balance is shown only when the card number is not
                                    // blank. The type line shows the card number's first 8
                                    // characters, and the detail shows the balance text as given.
                                    if (sodexoCardOption.cardNumber.isNotBlank()) {
                                        holder.tvPaymentOptionType.text =
                                            sodexoCardOption.cardNumber.take(8)
                                        holder.tvPaymentOptionDetail.text =
                                            context?.getString(R.string.payu_balance) + sodexoCardOption.balance
                                        val purchaseSumTotal: Double? =
                                            SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()

                                        // Strictly below the amount counts as low, matching the <=
                                        // check on tap. For example, balance "250" and amount
                                        // "300" greys the row and shows the low-balance label,
                                        // while "300" and "300" does not.
                                        if (purchaseSumTotal != null &&
                                            sodexoCardOption.balance.toDouble() < purchaseSumTotal
                                        ) {
                                            lowBalanceView(holder)
                                        }
                                    }
                                }
                            }
                        } else {
                            showBankDownView(holder)
                        }

                        // Sodexo icons are requested here with the card placeholder; because
                        // Sodexo is not CARD, a second request with the type's default drawable
                        // follows below.
                        val imageParam: ImageParam = ImageParam(
                            paymentOption,
                            false,
                            R.drawable.payu_cards_placeholder
                        )
                        SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                            imageParam,
                            object : Callback {
                                override fun onResponse(success: Boolean, response: Any?) {
                                    if (success) {
                                        (response as? Bitmap)?.let {
                                            holder.ivPaymentOptionIcon.setImageBitmap(it)
                                        }
                                    }
                                }
                            }
                        )
                    }
                    else -> {
                    }
                }
                // Every non-card row, including one with no option, requests its icon with the
                // type's default drawable as the placeholder.
                if (paymentOption?.paymentType != PaymentType.CARD) {
                    val imageParam = ImageParam(
                        paymentOption, false,
                        Utils.getDefaultDrawable(quickOptionList[position].type)
                    )
                    SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                        imageParam,
                        object : Callback {
                            override fun onResponse(success: Boolean, response: Any?) {
                                if (success) {
                                    (response as? Bitmap)?.let {
                                        holder.ivPaymentOptionIcon.setImageBitmap(it)
                                    }
                                } else {
                                    (response as? Int)?.let {
                                        // On failure the api layer may answer with an Int. It is
                                        // used as a drawable resource id and resolved through the
                                        // icon view's own context, so this works even when the
                                        // adapter's context is null.
                                        holder.ivPaymentOptionIcon.setImageDrawable(
                                            ContextCompat.getDrawable(holder.ivPaymentOptionIcon.context, it)
                                        )
                                    }
                                }
                            }
                        }
                    )
                }
                //setting cta view based on selection
                if (selectedPosition == position) {
                    // The selected row shows its proceed button, and every other row hides it.
                    handleItemSelection(holder)
                } else if (quickOptionList.size == 1 && paymentOption?.paymentType != PaymentType.SODEXO) {
                    // A list holding a single non-Sodexo mode selects that row on bind, so its
                    // proceed button shows without a tap.
                    selectedPosition = position
                    handleItemSelection(holder)
                } else {
                    handleNoSelection(holder)
                }
            }
        }
    }


    /**
     * View type 0 inflates the closed-loop wallet layout and passes the context, view model and
     * list to its holder. View type 1 inflates the quick-option layout for the inner ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.closed_loop_wallet_list_item, parent, false)
                return ClosedLoopWalletViewHolder(view, context, viewModel, quickOptionList)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.quick_option_list_item, parent, false)
                return ViewHolder(view)
            }
        }
        return ViewHolder(null!!)
    }

    /**
     * Greys the icon and texts and shows the low-balance label, but leaves the row enabled; the
     * Sodexo tap handler's own balance check keeps it from paying.
     */
    private fun lowBalanceView(holder: ViewHolder) {
        holder.tvLowBalance.visibility = View.VISIBLE
        ViewUtils.disableView(holder.ivPaymentOptionIcon)
        ViewUtils.disableView(holder.tvPaymentOptionName)
        ViewUtils.disableView(holder.tvPaymentOptionType)
        ViewUtils.disableView(holder.tvPaymentOptionDetail)
    }

    /**
     * Shows the bank-down label, hides the offer and disables the row so its tap listener does not
     * fire. showNormalView or showOfferView undo this on a later bind.
     */
    private fun showBankDownView(holder: ViewHolder) {
        holder.tvBankDown.visibility = View.VISIBLE
        holder.tvOfferText.visibility = View.GONE
        holder.rlQuickOptions.isEnabled = false
        ViewUtils.disableView(holder.ivPaymentOptionIcon)
        ViewUtils.disableView(holder.tvPaymentOptionName)
        ViewUtils.disableView(holder.tvPaymentOptionType)
        ViewUtils.disableView(holder.tvPaymentOptionDetail)
    }

    /**
     * Closed-loop wallet rows show bank-down only by greying the icon and the proceed button.
     */
    private fun showBankDownViewForClosedLoopWallet(holder: ClosedLoopWalletViewHolder) {
        ViewUtils.disableView(holder.ivPaymentOptionIcon)
        ViewUtils.disableView(holder.btnClosedLoopWalletProceedToPay)
    }

    /**
     * Undoes showBankDownView and also hides the offer text, so it must run after any earlier
     * offer visibility has been set.
     */
    private fun showNormalView(holder: ViewHolder) {
        holder.tvBankDown.visibility = View.GONE
        holder.tvOfferText.visibility = View.GONE
        holder.rlQuickOptions.isEnabled = true
        ViewUtils.enableView(holder.ivPaymentOptionIcon)
        ViewUtils.enableView(holder.tvPaymentOptionName)
        ViewUtils.enableView(holder.tvPaymentOptionType)
        ViewUtils.enableView(holder.tvPaymentOptionDetail)
    }

    /**
     * Same as showNormalView except that the offer text stays visible.
     */
    private fun showOfferView(holder: ViewHolder) {
        holder.tvBankDown.visibility = View.GONE
        holder.tvOfferText.visibility = View.VISIBLE
        holder.rlQuickOptions.isEnabled = true
        ViewUtils.enableView(holder.ivPaymentOptionIcon)
        ViewUtils.enableView(holder.tvPaymentOptionName)
        ViewUtils.enableView(holder.tvPaymentOptionType)
        ViewUtils.enableView(holder.tvPaymentOptionDetail)
    }

    /**
     * The old position is read before also sets -1, so notifyItemChanged rebinds the previously
     * selected row with no selection and it hides its button.
     */
    private fun resetSelection() {
        notifyItemChanged(
            selectedPosition.also {
                selectedPosition = -1
            }
        )
    }

    /**
     * Toggles selection: a new position clears the old one, then stores and rebinds the new row;
     * tapping the selected row again only clears it. For example, with 2 selected, tapping 4
     * rebinds 2 and 4, and tapping 4 again leaves -1.
     */
    private fun setSelection(position: Int) {
        if (selectedPosition != position) {
            resetSelection()
            selectedPosition = position
            notifyItemChanged(position)
        } else {
            resetSelection()
        }
    }

    /**
     * Retries a failed Sodexo fetch only when the detail text equals the try-again string set by a
     * status-0 bind. It passes the mode to the view model again, greys the detail, hides the type
     * line and shows fetching text until the next bind.
     */
    fun showFetchingTextForSodexo(
        tvPaymentOptionType: TextView,
        tvPaymentOptionDetail: TextView,
        position: Int
    ) {
        if (tvPaymentOptionDetail.text ==
            context?.getString(R.string.payu_tap_to_try_again)
        ) {
            // The mode is read by the given position, so callers pass the holder's current
            // bindingAdapterPosition.
            viewModel.onPaymentModeClicked(quickOptionList[position])
            tvPaymentOptionDetail.setTextColor(
                context!!.let {
                    ContextCompat.getColor(
                        it,
                        R.color.payu_color_7b7b7b
                    )
                }
            )
            tvPaymentOptionType.visibility = View.INVISIBLE
            tvPaymentOptionDetail.text = context.getString(R.string.payu_fetching_details)
        }
    }

    override fun getItemCount(): Int {
        return quickOptionList.size
    }

    private fun handleItemSelection(holder: ViewHolder) {
        holder.btnProceedToPay.visibility = View.VISIBLE
    }

    private fun handleNoSelection(holder: ViewHolder) {
        holder.btnProceedToPay.visibility = View.GONE
    }

    // 0: closed loop wallet, 1: any other payment option
    override fun getItemViewType(position: Int): Int {
        // Closed-loop wallets get view type 0 and everything else 1; onCreateViewHolder and
        // onBindViewHolder rely on exactly these two values.
        return if (quickOptionList[position].type == PaymentType.CLOSED_LOOP_WALLET) {
            0
        } else {
            1
        }
    }
}
