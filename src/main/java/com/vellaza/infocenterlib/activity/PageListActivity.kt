package com.vellaza.infocenterlib.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellaza.baselib.ApiClient
import com.vellaza.baselib.BaseActivity
import com.vellaza.baselib.model.PageList
import com.vellaza.infocenterlib.R
import com.vellaza.infocenterlib.adapter.PageListAdapter2
import com.vellaza.language.widget.ApplicationTextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The pages of the bucket "bucket_id" (titled "title"); a tap on a page opens it by its category.
 * When the first page has a header image, it shows at the top and opens the slideshow.
 */
class PageListActivity : BaseActivity() {
    private val apiService = ApiClient.getApiService()
    private val pageList = ArrayList<PageList>()
    private var adapter: PageListAdapter2? = null
    private var notFound = false
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var errorLayout: LinearLayout
    private lateinit var responseIcon: ImageView
    private lateinit var responseMessage: ApplicationTextView

    override fun getLayoutResource(): Int {
        return if (notFound) R.layout.activity_not_found else R.layout.activity_page_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarHelper.actionBarDrawerToggle.isDrawerIndicatorEnabled = false
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = intent.getStringExtra("title")
        recyclerView = findViewById(R.id.recyclerPageList)
        progressBar = findViewById(R.id.progressbar)
        errorLayout = findViewById(R.id.llErrorLayout)
        responseIcon = findViewById(R.id.icResponseStatus)
        responseMessage = findViewById(R.id.txtResponseMessage)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = PageListAdapter2(context = this, isFromSearch = false, pageList = pageList, fragmentManager = supportFragmentManager)
        recyclerView.adapter = adapter
        fetchPages(intent.getIntExtra("bucket_id", 0))
    }

    private fun fetchPages(bucketId: Int) {
        progressBar.visibility = View.VISIBLE
        val header = "Token token=" + sessionManager.authToken + ",mobile_number=" + sessionManager.mobileNumber
        apiService.getPages(header, bucketId).enqueue(object : Callback<List<PageList>> {
            override fun onResponse(call: Call<List<PageList>>, response: Response<List<PageList>>) {
                progressBar.visibility = View.GONE
                when {
                    response.isSuccessful -> {
                        pageList.clear()
                        pageList.addAll(response.body() ?: emptyList())
                        sessionManager.putBoolean("isHeaderAvailable", pageList.isNotEmpty() && !TextUtils.isEmpty(pageList[0].header_image))
                        adapter!!.notifyDataSetChanged()
                        if (pageList.isEmpty()) {
                            showError(R.drawable.ic_empty_state, R.string.nothing_to_show)
                        }
                    }
                    response.code() == 401 -> handleUnauthorized()
                    response.code() == 404 -> {
                        notFound = true
                        setContentView(getLayoutResource())
                        initNotFoundView()
                    }
                    else -> showError(R.drawable.ic_went_wrong, R.string.oops_something_went_wrong)
                }
            }

            override fun onFailure(call: Call<List<PageList>>, t: Throwable) {
                progressBar.visibility = View.GONE
                showError(R.drawable.ic_went_wrong, R.string.no_internet)
            }
        })
    }

    private fun showError(icon: Int, message: Int) {
        recyclerView.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
        responseIcon.setImageResource(icon)
        responseMessage.setText(message)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
