package com.vellaza.infocenterlib.activity

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellaza.baselib.model.DocumentList
import com.vellaza.baselib.model.PageList
import com.vellaza.baselib.model.PageListTemplateDataItem
import com.vellaza.baselib.ui.PageActivityContract
import com.vellaza.infocenterlib.R
import com.vellaza.infocenterlib.adapter.PageListAdapter
import retrofit2.Call

/**
 * A list page: its items through PageListAdapter (phone rows dial, regular rows open the popup,
 * whose documents open here).
 */
class PageLActivity : PageContentActivity<PageList>(), PageActivityContract {

    override fun request(header: String): Call<PageList> = apiService.getPage(header, intent.getIntExtra("id", 0))

    override fun showContent(content: PageList) {
        val items = ArrayList<PageListTemplateDataItem>(content.data?.items ?: emptyList())
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerPage)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = PageListAdapter(this, this, items)
    }

    /**
     * Opens the document in an app that shows its type, if there is one.
     */
    override fun openDocument(document: DocumentList) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(document.directUploadUrl), document.uploadContentType)
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            Toast.makeText(this, getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show()
        }
    }
}
