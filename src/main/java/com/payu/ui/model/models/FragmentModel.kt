/*
 * Carries the fragment that the activity swaps into its container.
 */
package com.payu.ui.model.models

import androidx.fragment.app.Fragment

class FragmentModel {
    var fragment: Fragment? = null
}
