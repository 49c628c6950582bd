package com.vellaza.infocenterlib.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellaza.baselib.model.PageList
import com.vellaza.infocenterlib.R
import com.vellaza.infocenterlib.adapter.PagesAdapter
import retrofit2.Call

/**
 * The pages of the bucket "bucket_id" (titled "title"); a tap on a page opens it by its category.
 * When the first page has a header image, it shows at the top and opens the slideshow.
 */
class PageListActivity : PageContentActivity<List<PageList>>() {
    private val pageList = ArrayList<PageList>()
    private lateinit var adapter: PagesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerPage)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = PagesAdapter(context = this, isFromSearch = false, pageList = pageList, fragmentManager = supportFragmentManager)
        recyclerView.adapter = adapter
    }

    override fun request(header: String): Call<List<PageList>> = apiService.getPages(header, intent.getIntExtra("bucket_id", 0))

    override fun showContent(content: List<PageList>) {
        // The adapter draws row 0 as the header (from the first page's header_image), so with a
        // header the first page stands there once more and every page follows it as a row.
        val headerAvailable = content.isNotEmpty() && !TextUtils.isEmpty(content[0].header_image)
        pageList.clear()
        if (headerAvailable) pageList.add(content[0])
        pageList.addAll(content)
        sessionManager.putBoolean("isHeaderAvailable", headerAvailable)
        adapter.notifyDataSetChanged()
        if (pageList.isEmpty()) {
            showError(R.drawable.ic_empty_state, R.string.nothing_to_show)
        }
    }
}
