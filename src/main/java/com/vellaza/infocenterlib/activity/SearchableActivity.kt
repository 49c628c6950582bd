/*
 * Runs a search screen in which typed text is sent to the API and the answer is split into a
 * folder list (buckets) and a page list, or else an empty or error panel is shown. onCreate builds
 * the views and adapters and then runs any search carried by the launching intent.
 * onCreateOptionsMenu sets up the toolbar SearchView, whose text changes reach onQueryTextChange,
 * which either calls search or clearResults. search fills the shared buckets and pages lists from
 * the response and refreshes both lists through updateVisibility. queryCount is shared by search,
 * clearResults and onQueryTextChange, so only the latest request changes the screen.
 */
package com.vellaza.infocenterlib.activity

import android.app.SearchManager
import android.app.SearchableInfo
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.text.InputType
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellaza.baselib.ApiClient
import com.vellaza.baselib.BaseActivity
import com.vellaza.baselib.model.BucketItem
import com.vellaza.baselib.model.PageList
import com.vellaza.baselib.model.SearchModel
import com.vellaza.baselib.util.EventTracker
import com.vellaza.baselib.util.LogTags
import com.vellaza.baselib.util.SessionManager
import com.vellaza.infocenterlib.R
import com.vellaza.infocenterlib.adapter.FolderAdapter
import com.vellaza.infocenterlib.adapter.PagesAdapter
import com.vellaza.language.widget.ApplicationButton
import com.vellaza.language.widget.ApplicationTextView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchableActivity : BaseActivity(), SearchView.OnQueryTextListener {

    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var searchView: SearchView
    private lateinit var progressBar: ProgressBar
    /**
     * Fetched once when the activity object is built, before onCreate, and used for every search.
     */
    private val apiService = ApiClient.getApiService()

    private lateinit var context: Context
    private var folderAdapter: FolderAdapter? = null
    private var fileAdapter: PagesAdapter? = null
    private lateinit var folderRecyclerView: RecyclerView
    private lateinit var fileRecyclerView: RecyclerView
    /**
     * The same list object stays in place for the activity's whole life: search and clearResults
     * empty and refill it but never reassign it, and this object is what initViews passes to
     * FolderAdapter.
     */
    private lateinit var buckets: ArrayList<BucketItem>
    /**
     * Kept in place like buckets, and passed as pageList to PagesAdapter in initViews.
     */
    private lateinit var pages: MutableList<PageList>

    private lateinit var headerLayout: RelativeLayout
    private lateinit var foldersLayout: LinearLayout
    private lateinit var filesLayout: LinearLayout
    private lateinit var errorLayout: LinearLayout
    private lateinit var responseIcon: ImageView
    private lateinit var responseMessage: ApplicationTextView
    private lateinit var allFormsButton: ApplicationButton

    private lateinit var scrollView: NestedScrollView

    /**
     * Holds SystemClock.elapsedRealtime() in milliseconds at the last text change. It is read by
     * the delayed search in onQueryTextChange to tell whether a newer change came after it.
     */
    private var lastQueryTime = 0L

    /**
     * Counts requests. search records its new value, and any later search or clearResults raises
     * it, so an older callback sees a mismatch and returns without touching the views.
     */
    private var queryCount = 0

    private var clearButton: ImageView? = null

    companion object {

        private val TAG = LogTags.makeLogTag(SearchableActivity::class.java)
        /**
         * Compared with a strict greater-than, so a change exactly 250 ms after the previous one
         * still takes the delayed path.
         */
        private var searchDelay = 250L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        sessionManager = SessionManager(context)
        // Turns off the drawer indicator so the toolbar shows the up arrow set on the next line.
        drawer.actionBarDrawerToggle.isDrawerIndicatorEnabled = false
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Must come before handleIntent, because search reads the lateinit views and lists that
        // initViews assigns.
        initViews()
        handleIntent(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        /*MenuItem Searchview*/
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchItem = menu.findItem(R.id.info_center_search)
        searchView = searchItem.actionView as SearchView

        try {
            // Walks the SearchView's children by position to reach its text field and restyle it.
            // If the layout differs, a cast or null error is caught below and only printed, and
            // the search box keeps its default look.
            val searchBar = searchView.getChildAt(0) as LinearLayout
            val searchEditFrame = searchBar.getChildAt(2) as LinearLayout
            val searchPlate = searchEditFrame.getChildAt(1) as LinearLayout
            val searchText = searchPlate.getChildAt(0) as SearchView.SearchAutoComplete
            searchText.setHintTextColor(context.resources.getColor(R.color.background_secondary))
            searchText.setTextColor(context.resources.getColor(R.color.background_tertiary))
            searchText.typeface = (Typeface.createFromAsset(assets, "fonts/Lato-Bold.ttf"))
            // A plain text input with no keyboard suggestions.
            searchText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        } catch (e: Exception) {
            e.printStackTrace()
        }

        clearButton = searchView.findViewById(R.id.search_close_btn)

        // Reads this activity's searchable configuration from the SearchManager so the view
        // submits queries the way that configuration describes.
        val searchableInfo = searchManager.getSearchableInfo(componentName)
        searchView.setSearchableInfo(searchableInfo)
        searchView.setIconifiedByDefault(true)
        // Iconified by default, but then expanded at once, so the field is open and focused when
        // the screen appears.
        searchView.isIconified = false
        searchView.requestFocus()
        searchView.setOnQueryTextListener(this)

        // Kept hidden when the field opens. The click handler below hides it again after clearing.
        clearButton?.visibility = View.INVISIBLE

        searchView.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                finish()
            }
        })

        clearButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                hideKeyboard()
                // Setting the empty query without submitting still calls onQueryTextChange, and
                // its empty-text branch clears the results.
                searchView.setQuery("", false)
                clearButton?.visibility = View.INVISIBLE
            }

        })
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent return the newest one, then runs its
        // search.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        val time = SystemClock.elapsedRealtime()
        // A change less than 250 ms after the previous one waits, unless the text is empty (so
        // clearing always takes effect at once), and searches 250 ms later if no change followed
        // it. With keystrokes at 0, 100 and 200 ms, the one at 0 searches at once, the one at 100
        // is passed over and the one at 200 searches at 450 ms. The first change always searches
        // because lastQueryTime starts at 0.
        if ((time - lastQueryTime) > searchDelay) {
            queryCount++
            if (!TextUtils.isEmpty(newText)) {
                search(newText)
            } else {
                clearResults()
            }
        } else if (TextUtils.isEmpty(newText)) {
            clearResults()
        } else {
            searchView.postDelayed({ if (lastQueryTime == time) search(newText) }, searchDelay)
        }

        lastQueryTime = time

        return true
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_searchable
    }

    fun search(query: String) {
        // Only the newest search or clear shows its outcome; an earlier answer arriving later is
        // dropped.
        val searchNumber = ++queryCount
        // Hides the header and shows the spinner while the request is pending.
        runOnUiThread { kotlin.run { headerLayout.visibility = View.GONE; progressBar.visibility = View.VISIBLE } }
        // The authorization value is built as "Token token=" plus the auth token, then
        // ",mobile_number=" plus the mobile number, and is sent with apiKey and the query.
        val call = apiService.getSearchResults("Token token=" + sessionManager.getAuthToken() + ",mobile_number=" + sessionManager.getMobileNumber(), apiKey, query)
        call.enqueue(object : Callback<SearchModel> {
            // With Retrofit on Android, enqueue callbacks run on the main thread, which is why the
            // views are changed here directly.
            override fun onResponse(call: Call<SearchModel>, response: Response<SearchModel>) {
                if (searchNumber != queryCount) return
                progressBar.visibility = View.GONE

                when {
                    response.isSuccessful -> {
                        // Clears and refills the lists in place rather than assigning new ones, so
                        // the objects given to the adapters in initViews stay the same.
                        buckets.clear()
                        pages.clear()

                        buckets.addAll(response.body()!!.buckets)
                        pages.addAll(response.body()!!.pages)

                        when {
                            // If either list has items, the header is shown and updateVisibility
                            // decides which section appears. If both are empty, the empty-state
                            // icon and message are shown instead.
                            buckets.size > 0 || pages.size > 0 -> {
                                headerLayout.visibility = View.VISIBLE
                                errorLayout.visibility = View.GONE
                                updateVisibility(buckets.size, pages.size)
                            }
                            else -> {
                                headerLayout.visibility = View.GONE
                                errorLayout.visibility = View.VISIBLE

                                responseIcon.setImageResource(R.drawable.ic_empty_state)
                                responseMessage.text = resources.getString(R.string.nothing_to_show)
                                allFormsButton.visibility = View.GONE
                            }
                        }
                    }
                    else -> {
                        // A non-2xx reply, an HTTP error, shows the same error panel that
                        // onFailure uses.
                        headerLayout.visibility = View.GONE
                        errorLayout.visibility = View.VISIBLE

                        responseIcon.setImageResource(R.drawable.ic_went_wrong)
                        responseMessage.text = resources.getString(R.string.oops_something_went_wrong)
                        allFormsButton.visibility = View.GONE
                    }
                }
            }

            // Called on network or conversion failure. It applies the same stale-request check as
            // onResponse.
            override fun onFailure(call: Call<SearchModel>, t: Throwable) {
                if (searchNumber != queryCount) return
                progressBar.visibility = View.GONE

                headerLayout.visibility = View.GONE
                errorLayout.visibility = View.VISIBLE

                responseIcon.setImageResource(R.drawable.ic_went_wrong)
                responseMessage.text = resources.getString(R.string.oops_something_went_wrong)
                allFormsButton.visibility = View.GONE
            }

        })
    }

    fun clearResults() {
        // Raising the counter makes any search still in flight drop its answer, so results from a
        // query the user already cleared never appear.
        queryCount++
        hideKeyboard()
        clearButton?.visibility = View.INVISIBLE
        headerLayout.visibility = View.GONE
        progressBar.visibility = View.GONE
        // Empties the lists but does not notify the adapters.
        buckets.clear()
        pages.clear()

    }

    override fun onResume() {
        super.onResume()
        /*Log event on [Infocenter Search]*/
        EventTracker.logEvent(this, "InfocenterSearch", null, null)
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the window token of the focused view. The keyboard is hidden from whatever window
        // currently holds focus.
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }

    private fun initViews() {
        buckets = ArrayList()
        pages = ArrayList()

        progressBar = findViewById(R.id.progressbar)
        coordinatorLayout = findViewById(R.id.coordinateLayout)

        scrollView = findViewById(R.id.nested_scrollview_search)
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener() { nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > 0) {
                hideKeyboard()
            }
        })

        foldersLayout = findViewById(R.id.llFolders)
        filesLayout = findViewById(R.id.llFiles)
        folderRecyclerView = findViewById(R.id.recyclerFolderList)
        fileRecyclerView = findViewById(R.id.recyclerFilesList)

        headerLayout = findViewById(R.id.rlHeaderLayout)
        errorLayout = findViewById(R.id.llErrorLayout)
        responseIcon = findViewById(R.id.icResponseStatus)
        responseMessage = findViewById(R.id.txtResponseMessage)
        allFormsButton = findViewById(R.id.btnAllForms)

        /*FolderList RecyclerView*/
        folderRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        folderRecyclerView.itemAnimator = DefaultItemAnimator()
        folderRecyclerView.setHasFixedSize(true)
        folderRecyclerView.itemAnimator = DefaultItemAnimator()

        folderAdapter = FolderAdapter(context = context, bucketsList = buckets, isFromSearch = false)

        folderRecyclerView.adapter = folderAdapter

        /*File list RecyclerView*/
        fileRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        fileRecyclerView.itemAnimator = DefaultItemAnimator()
        fileRecyclerView.setHasFixedSize(true)
        fileRecyclerView.itemAnimator = DefaultItemAnimator()

        fileAdapter = PagesAdapter(context = context, isFromSearch = true, pageList = pages, fragmentManager = supportFragmentManager)

        fileRecyclerView.adapter = fileAdapter

        // Runs after both adapters are assigned, since setSelectionMode only updates adapters that
        // are not null.
        setSelectionMode(true)
    }

    private fun handleIntent(intent: Intent) {
        // Only ACTION_SEARCH intents start a search. This path is taken both when the activity is
        // created and when a new intent arrives through onNewIntent.
        if (Intent.ACTION_SEARCH == intent.action) {
            val query = intent.getStringExtra(SearchManager.QUERY)
            search(query)
        }
    }

    /**
     * Each section is shown only when it has items. For example, 3 folders and 0 files show the
     * folder section and hide the file section. Both adapters are then refreshed.
     */
    fun updateVisibility(folders: Int, files: Int) {
        if (folders > 0) foldersLayout.visibility = View.VISIBLE else foldersLayout.visibility = View.GONE

        if (files > 0) filesLayout.visibility = View.VISIBLE else filesLayout.visibility = View.GONE

        folderAdapter!!.notifyDataSetChanged()
        // Stores false under "isHeaderAvailable" in the session before the page adapter redraws.
        sessionManager.putBoolean("isHeaderAvailable", false)
        fileAdapter!!.notifyDataSetChanged()
    }

    /**
     * Passes the flag to each adapter that exists and redraws it. Any adapter that is still null
     * is skipped.
     */
    fun setSelectionMode(isSelectionModeEnabled: Boolean) {
        if (folderAdapter != null) {
            folderAdapter!!.setSelectionMode(isSelectionModeEnabled)
            folderAdapter!!.notifyDataSetChanged()
        }
        if (fileAdapter != null) {
            fileAdapter!!.setSelectionMode(isSelectionModeEnabled)
            fileAdapter!!.notifyDataSetChanged()
        }
    }
}
