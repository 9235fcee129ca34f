/*
 * Hosts one fragment whose class name arrives in the "page" extra; it is built through the
 * fragment factory and added to the window content. The page is added only on first creation,
 * because the fragment manager restores it after recreation. Back presses go to a BaseFragment
 * page first and reach the default handling only when the page returns false.
 */
package com.dreamlin.base.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class NoBindActivity : AppCompatActivity() {
    companion object {
        const val PAGE = "page"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val name = intent.getStringExtra(PAGE)!!
            val page = supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
            supportFragmentManager.beginTransaction().add(android.R.id.content, page, name).commit()
        }
    }

    override fun onBackPressed() {
        val page = supportFragmentManager.findFragmentById(android.R.id.content)
        if (page !is BaseFragment<*> || !page.onBackPressed()) super.onBackPressed()
    }
}
