/*
 * Holds the api layer that the view model and toolbar read.
 */
package com.payu.ui

import com.payu.base.BaseApiLayer

object SdkUiInitializer {
    var apiLayer: BaseApiLayer? = null
}
