package com.vellaza.infocenterlib.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.vellaza.baselib.ApiClient
import com.vellaza.baselib.BaseActivity
import com.vellaza.baselib.model.PageList
import com.vellaza.infocenterlib.R
import com.vellaza.language.widget.ApplicationTextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * What the page screens share: started with "bucket_id", "id" and "title", they load page "id"
 * from the server and hand it to showPage; 401 ends the session, 404 shows the not-found layout.
 */
abstract class PageContentActivity : BaseActivity() {
    private val apiService = ApiClient.getApiService()
    private var notFound = false
    private lateinit var progressBar: ProgressBar
    private lateinit var errorLayout: LinearLayout
    private lateinit var responseIcon: ImageView
    private lateinit var responseMessage: ApplicationTextView

    override fun getLayoutResource(): Int {
        return if (notFound) R.layout.activity_not_found else R.layout.activity_page
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarHelper.actionBarDrawerToggle.isDrawerIndicatorEnabled = false
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = intent.getStringExtra("title")
        progressBar = findViewById(R.id.progressbar)
        errorLayout = findViewById(R.id.llErrorLayout)
        responseIcon = findViewById(R.id.icResponseStatus)
        responseMessage = findViewById(R.id.txtResponseMessage)
        fetchPage(intent.getIntExtra("id", 0))
    }

    abstract fun showPage(page: PageList)

    private fun fetchPage(id: Int) {
        progressBar.visibility = View.VISIBLE
        val header = "Token token=" + sessionManager.authToken + ",mobile_number=" + sessionManager.mobileNumber
        apiService.getPage(header, id).enqueue(object : Callback<PageList> {
            override fun onResponse(call: Call<PageList>, response: Response<PageList>) {
                progressBar.visibility = View.GONE
                when {
                    response.isSuccessful && response.body() != null -> showPage(response.body()!!)
                    response.code() == 401 -> handleUnauthorized()
                    response.code() == 404 -> {
                        notFound = true
                        setContentView(getLayoutResource())
                        initNotFoundView()
                    }
                    else -> showError(R.string.oops_something_went_wrong)
                }
            }

            override fun onFailure(call: Call<PageList>, t: Throwable) {
                progressBar.visibility = View.GONE
                showError(R.string.no_internet)
            }
        })
    }

    protected fun showError(message: Int) {
        errorLayout.visibility = View.VISIBLE
        responseIcon.setImageResource(R.drawable.ic_went_wrong)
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
