package com.vellaza.infocenterlib.activity

import android.view.View
import android.widget.TextView
import com.vellaza.baselib.model.PageList
import com.vellaza.infocenterlib.R

/**
 * A detail page: its title and its text.
 */
class PageDActivity : PageContentActivity() {

    override fun showPage(page: PageList) {
        findViewById<View>(R.id.svPageDetail).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txtPageTitle).text = page.data?.title
        findViewById<TextView>(R.id.txtPageDescription).text = page.data?.description
    }
}
