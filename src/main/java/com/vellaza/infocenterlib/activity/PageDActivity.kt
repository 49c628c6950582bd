/*
 * Overrides PageContentActivity's request and showContent to fetch one page by its "id" extra and
 * show its title and description in the detail scroll view.
 */
package com.vellaza.infocenterlib.activity

import android.view.View
import android.widget.TextView
import com.vellaza.baselib.model.PageList
import com.vellaza.infocenterlib.R
import retrofit2.Call

/**
 * A detail page: its title and its text.
 */
class PageDActivity : PageContentActivity<PageList>() {

    /**
     * A missing "id" extra is sent as 0.
     */
    override fun request(header: String): Call<PageList> = apiService.getPage(header, intent.getIntExtra("id", 0))

    override fun showContent(content: PageList) {
        // The scroll view is shown only once content arrives. Null data leaves both texts empty.
        findViewById<View>(R.id.svPageDetail).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txtPageTitle).text = content.data?.title
        findViewById<TextView>(R.id.txtPageDescription).text = content.data?.description
    }
}
