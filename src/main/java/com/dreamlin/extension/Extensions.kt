/*
 * Context shortcuts: start an activity by class with an explicit Intent, and show a short toast
 * from a string resource.
 */
package com.dreamlin.extension

import android.content.Context
import android.content.Intent
import android.widget.Toast

fun Context.navigateTo(cls: Class<*>) = startActivity(Intent(this, cls))

fun Context.toast(resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
