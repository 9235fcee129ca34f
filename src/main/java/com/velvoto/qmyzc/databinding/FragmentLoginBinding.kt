/*
 * Binding for the login page, exposing its single login button.
 */
package com.velvoto.qmyzc.databinding

import android.view.View
import android.widget.TextView
import com.velvoto.qmyzc.R

class FragmentLoginBinding(val root: View) {
    val btnLogin: TextView = root.findViewById(R.id.btnLogin)
}
