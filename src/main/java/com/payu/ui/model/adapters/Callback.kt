/*
 * Single-method answer to an api layer request: success flag and result.
 */
package com.payu.ui.model.adapters

interface Callback {
    fun onResponse(success: Boolean, response: Any?)
}
