/*
 * Subclasses supply request and showContent. onCreate binds the progress and error views, then
 * fetchContent sends the call once with a header built from the session. The answer picks one
 * branch: the content, the end of the session, a swap to the not-found layout, or the error panel.
 */
package com.vellaza.infocenterlib.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.vellaza.baselib.ApiClient
import com.vellaza.baselib.ApiService
import com.vellaza.baselib.BaseActivity
import com.vellaza.infocenterlib.R
import com.vellaza.language.widget.ApplicationTextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * What the info center's page screens share: started with "title", they load their content through
 * request and hand it to showContent; 401 ends the session, 404 shows the not-found layout.
 */
abstract class PageContentActivity<T> : BaseActivity() {
    protected val apiService: ApiService = ApiClient.getApiService()
    /**
     * Read by getLayoutResource; it turns true only on a 404, just before the layout is set again.
     */
    private var notFound = false
    private lateinit var progressBar: ProgressBar
    private lateinit var errorLayout: LinearLayout
    private lateinit var responseIcon: ImageView
    private lateinit var responseMessage: ApplicationTextView

    /**
     * At first this gives the page layout; after a 404 the same call gives the not-found layout to
     * setContentView.
     */
    override fun getLayoutResource(): Int {
        return if (notFound) R.layout.activity_not_found else R.layout.activity_page
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the drawer indicator off, the toolbar shows the up arrow, and onOptionsItemSelected
        // handles it with finish.
        drawer.actionBarDrawerToggle.isDrawerIndicatorEnabled = false
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = intent.getStringExtra("title")
        // These views must be bound before fetchContent, since its callbacks touch progressBar and
        // the error views.
        progressBar = findViewById(R.id.progressbar)
        errorLayout = findViewById(R.id.llErrorLayout)
        responseIcon = findViewById(R.id.icResponseStatus)
        responseMessage = findViewById(R.id.txtResponseMessage)
        fetchContent()
    }

    /**
     * The call that loads this screen's content, signed in with the given header.
     */
    abstract fun request(header: String): Call<T>

    abstract fun showContent(content: T)

    private fun fetchContent() {
        progressBar.visibility = View.VISIBLE
        // Example: token abc and number 555 give "Token token=abc,mobile_number=555"; a stored
        // value that is absent shows up as the text null.
        val header = "Token token=" + sessionManager.authToken + ",mobile_number=" + sessionManager.mobileNumber
        request(header).enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                progressBar.visibility = View.GONE
                when {
                    // A successful answer with an empty body falls through to the later branches;
                    // with a 2xx code it ends at the generic error.
                    response.isSuccessful && response.body() != null -> showContent(response.body()!!)
                    response.code() == HttpURLConnection.HTTP_UNAUTHORIZED -> handleUnauthorized()
                    response.code() == HttpURLConnection.HTTP_NOT_FOUND -> {
                        // The flag must change before setContentView so that getLayoutResource
                        // returns the not-found layout; the views bound in onCreate belong to the
                        // replaced layout.
                        notFound = true
                        setContentView(getLayoutResource())
                        initNotFoundView()
                    }
                    else -> showError(R.drawable.ic_went_wrong, R.string.oops_something_went_wrong)
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                progressBar.visibility = View.GONE
                // Every failure that reaches onFailure shows the no-internet message, whatever its
                // cause.
                showError(R.drawable.ic_went_wrong, R.string.no_internet)
            }
        })
    }

    /**
     * Takes resource ids: a drawable for the icon and a string for the message.
     */
    protected fun showError(icon: Int, message: Int) {
        errorLayout.visibility = View.VISIBLE
        responseIcon.setImageResource(icon)
        responseMessage.setText(message)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up closes this screen rather than opening a parent screen.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
