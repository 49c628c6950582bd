/*
 * Shows the user's buckets page by page in two RecyclerViews, a two-column grid and a
 * single-column list, both built from the same `buckets` ArrayList, with one of two ViewSwitchers
 * visible depending on a mode stored under "CHECK_GRID_OR_LIST". onResume builds the layout
 * managers and adapters, then either fetches page 1 or restores saved scroll positions, and scroll
 * listeners on both views call fetchBuckets for the next page. fetchBuckets enqueues a Retrofit
 * call whose callback updates pagination, canLoadMore and currentPage, then posts a
 * FetchBucketListEvent through EventBus. onFetchBucketListEvent receives it only between onStart
 * and onStop, appends the new items, and shows the empty, not-found, network-failure or
 * generic-error state. canLoadMore is cleared before each scroll-triggered fetch and set again
 * only by a response reporting more items, so scrolling cannot start a second page request while
 * one is pending.
 */
package com.vellaza.infocenterlib.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vellaza.baselib.ApiClient
import com.vellaza.baselib.BaseActivity
import com.vellaza.baselib.ApiService
import com.vellaza.baselib.dialog.GuideDialogFragment
import com.vellaza.baselib.util.ColorUtils
import com.vellaza.baselib.util.EventTracker
import com.vellaza.baselib.util.LogTags
import com.vellaza.baselib.util.SessionManager
import com.vellaza.baselib.model.BucketItem
import com.vellaza.baselib.model.Buckets
import com.vellaza.baselib.model.Pagination
import com.vellaza.infocenterlib.R
import com.vellaza.infocenterlib.adapter.FolderAdapter
import com.vellaza.infocenterlib.adapter.FolderGridAdapter
import com.vellaza.infocenterlib.event.FetchBucketListEvent
import com.vellaza.infocenterlib.ui.GridSpacingItemDecoration
import com.vellaza.language.widget.ApplicationButton
import com.vellaza.language.widget.ApplicationTextView
import com.google.android.material.snackbar.Snackbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection
import java.util.ArrayList

/**
 * Set as the click listener of both cards in bindViews.
 */
class BucketsListActivity : BaseActivity(), View.OnClickListener {
    private var gridLayoutManager: GridLayoutManager? = null
    private var listLayoutManager: LinearLayoutManager? = null
    private var bucketsRecyclerView: RecyclerView? = null
    private var listRecyclerView: RecyclerView? = null
    private var gridImageView: ImageView? = null
    private var listImageView: ImageView? = null
    private var emptyImage: ImageView? = null
    private var responseIcon: ImageView? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    private var errorLayout: LinearLayout? = null
    private var responseMessage: ApplicationTextView? = null
    private var allFormsButton: ApplicationButton? = null
    private var gridSwitcher: ViewSwitcher? = null
    private var listSwitcher: ViewSwitcher? = null
    /**
     * Scroll states taken in onSaveInstanceState or read back in onRestoreInstanceState; onResume
     * decides from them whether to reuse the list.
     */
    private var listLayoutState: Parcelable? = null
    private var gridLayoutState: Parcelable? = null
    /**
     * Read by getLayoutResource; set only by a 404 response.
     */
    private var notFound = false
    private var context: Context? = null
    private var visibleItemCount = 0
    private var firstVisibleItem = 0
    private var lastVisibleItem = 0
    /**
     * Pagination from the last successful response; while it is null neither scroll listener
     * requests another page.
     */
    private var pagination: Pagination? = null
    /**
     * When true the list switcher is visible and the grid switcher hidden, and the menu shows the
     * grid icon; the same meaning holds in onCreateOptionsMenu and both toggles.
     */
    private var isGridMode = false
    private var listCard: CardView? = null
    private var gridCard: CardView? = null
    /**
     * The list both adapters are created from; onFetchBucketListEvent appends to it and then
     * notifies both adapters.
     */
    private var buckets: ArrayList<BucketItem>? = null
    private var gridAdapter: FolderGridAdapter? = null
    private var listAdapter: FolderAdapter? = null
    private val apiService: ApiService = ApiClient.getApiService()
    private var canLoadMore = true
    /**
     * Page to request next; after each response it is replaced by the server's current page, or by
     * 1 when no pagination has arrived.
     */
    private var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        // The session must exist before bindViews, which reads the stored view mode from it.
        prefManager = SessionManager(context)

        coordinatorLayout = findViewById<View>(R.id.infocenterlib_buckets_list_coordinator_layout) as CoordinatorLayout
        // The drawer indicator is turned off so the home button acts as up, which
        // onOptionsItemSelected handles by finishing.
        drawer.actionBarDrawerToggle.isDrawerIndicatorEnabled = false
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        bindViews()
    }

    private fun bindViews() {
        listCard = findViewById<View>(R.id.cardList) as CardView
        gridCard = findViewById<View>(R.id.cardGrid) as CardView
        gridCard?.setOnClickListener(this)
        listCard?.setOnClickListener(this)

        gridImageView = findViewById<View>(R.id.imgGridView) as ImageView
        listImageView = findViewById<View>(R.id.imgListView) as ImageView

        gridSwitcher = findViewById<View>(R.id.viewSwitcherGrid) as ViewSwitcher
        // Each switcher gets its own slide-in animation, played whenever showNext changes the
        // visible child.
        val gridIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom)
        gridSwitcher?.setInAnimation(gridIn)

        listSwitcher = findViewById<View>(R.id.viewSwitcherList) as ViewSwitcher
        val listIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom)
        listSwitcher?.setInAnimation(listIn)

        bucketsRecyclerView = findViewById<View>(R.id.infocenterlib_buckets_recycler_view) as RecyclerView
        listRecyclerView = findViewById<View>(R.id.llRecyclerviewBucketList) as RecyclerView
        // Decides which switcher onCreateOptionsMenu shows first.
        isGridMode = prefManager.getBoolean("CHECK_GRID_OR_LIST")
        emptyImage = findViewById<View>(R.id.imgEmpty) as ImageView
        errorLayout = findViewById<View>(R.id.llErrorLayout) as LinearLayout
        responseMessage = findViewById<View>(R.id.txtResponseMessage) as ApplicationTextView
        responseIcon = findViewById<View>(R.id.icResponseStatus) as ImageView
        allFormsButton = findViewById<View>(R.id.btnAllForms) as ApplicationButton
        // Builds the button background from the primary color as a state list drawable, so pressed
        // and normal states are drawn from one color.
        val background = ColorUtils.createStateListDrawable(resources.getColor(R.color.primary_color_one))
        allFormsButton?.background = background
    }

    /**
     * Passes the loaded flag to whichever adapters exist and redraws them; fetchBuckets calls it
     * with false before a request and the callback calls it with true afterwards. On the first
     * onResume the adapters are still null at that point, so the null checks matter.
     */
    fun updateAdapters(isLoaded: Boolean) {
        gridAdapter?.let {
            it.setLoaded(isLoaded)
            it.notifyDataSetChanged()
        }
        listAdapter?.let {
            it.setLoaded(isLoaded)
            it.notifyDataSetChanged()
        }
    }

    override fun getLayoutResource(): Int {
        // Called again after a 404 to switch the screen to the not-found layout.
        return if (notFound) R.layout.activity_not_found else R.layout.activity_buckets_list
    }

    override fun onClick(view: View) {}
    override fun onResume() {
        super.onResume()
        EventTracker.trackScreen(this, "FolderList", null, null)
        setSelectedDrawerItem(BaseActivity.DRAWER_INFO_CENTER)
        // Fresh layout managers are created on every resume, so a saved state is restored onto
        // these new instances, not the old ones.
        gridLayoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        listLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // A saved layout state with items in the list means the list and scroll positions are
        // reused without a request. A fresh start, a recreated screen (which holds no list yet), or
        // a return before the first page arrived creates the list and fetches the first page.
        val reuseList = (gridLayoutState != null || listLayoutState != null) && !buckets.isNullOrEmpty()
        if (!reuseList) {
            buckets = ArrayList()
            fetchBuckets(currentPage)
        } else {
            listLayoutManager?.onRestoreInstanceState(listLayoutState)
            gridLayoutManager?.onRestoreInstanceState(gridLayoutState)
        }
        // onResume runs on the main thread, so this block runs at once, and gridAdapter exists
        // before the span lookup and scroll listener below use it.
        runOnUiThread(Runnable {
            bucketsRecyclerView?.setHasFixedSize(true)
            bucketsRecyclerView?.addItemDecoration(GridSpacingItemDecoration(2, 0, false))
            gridLayoutManager?.requestLayout()
            bucketsRecyclerView?.setLayoutManager(gridLayoutManager)
            gridAdapter = FolderGridAdapter(context!!, buckets)
            bucketsRecyclerView?.setAdapter(gridAdapter)
            // When the list is reused no fetch is running, so the adapter is marked loaded right
            // away.
            if (reuseList) {
                gridAdapter?.setLoaded(true)
            }
        })
        // The first view type takes one column, the second one spans the whole row
        gridLayoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Unknown types fall through to -1; while the adapter is null no type is known.
            override fun getSpanSize(position: Int): Int {
                val viewType = gridAdapter?.getItemViewType(position)
                return if (viewType != null && viewType == FolderAdapter.VIEW_TYPE_ITEM) {
                    1
                } else if (viewType != null && viewType == FolderAdapter.VIEW_TYPE_LOADING) {
                    2
                } else {
                    -1
                }
            }
        }
        // Requests the next page while scrolling down until the total count is reached
        bucketsRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolling can trigger a page load.
                if (dy > 0) {
                    firstVisibleItem = gridLayoutManager!!.findFirstVisibleItemPosition()
                    // Example: 20 buckets loaded, total_count 45, last visible position 19 gives
                    // 18; 18 >= 20 - 2 and 20 < 45, so page currentPage + 1 is fetched.
                    lastVisibleItem = gridLayoutManager!!.findLastVisibleItemPosition() - 1
                    visibleItemCount = gridLayoutManager!!.childCount
                    if (canLoadMore && pagination != null) {
                        // Fetches once the last loaded item is in view, while the server holds
                        // more than are loaded.
                        if (lastVisibleItem >= buckets!!.size - 2 && buckets!!.size < pagination!!.getTotal_count()) {
                            // Cleared before the request so later scroll events do not fetch the
                            // same page again; the response sets it back when more items remain.
                            canLoadMore = false
                            currentPage++
                            fetchBuckets(currentPage)
                        }
                    }
                }
            }

        })
        // Same immediate main-thread setup as the grid, for the list view and its adapter.
        runOnUiThread {
            listRecyclerView?.setLayoutManager(listLayoutManager)
            listRecyclerView?.setItemAnimator(DefaultItemAnimator())
            listAdapter = FolderAdapter(context!!, buckets, true)
            listRecyclerView?.setAdapter(listAdapter)
            if (reuseList) {
                listAdapter?.setLoaded(true)
            }
        }
        // Same paging rule as the grid listener, measured with the list's layout manager, so
        // either view can trigger the next page.
        listRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    val lastVisiblePosition = listLayoutManager!!.findLastVisibleItemPosition() - 1
                    if (canLoadMore && pagination != null) {
                        if (lastVisiblePosition >= buckets!!.size - 2 && buckets!!.size < pagination!!.getTotal_count()) {
                            canLoadMore = false
                            currentPage++
                            fetchBuckets(currentPage)
                        }
                    }
                }
            }
        })
    }

    public override fun onPause() {
        super.onPause()
    }

    /**
     * Persists the mode so bindViews restores it on the next creation of the screen.
     */
    fun saveGridMode(gridMode: Boolean) {
        prefManager.putBoolean("CHECK_GRID_OR_LIST", gridMode)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_info_center, menu)
        val itemGrid = menu.findItem(R.id.info_center_grid_list)
        // Looks up the same menu item as itemGrid; its action view is the ImageView that receives
        // the clicks.
        val menuItem = menu.findItem(R.id.info_center_grid_list)
        val layoutImageView = menuItem.actionView as ImageView
        // Padding is in raw pixels, not dp.
        layoutImageView.setPadding(20, 20, 20, 20)
        layoutImageView.background = context!!.resources.getDrawable(R.drawable.menu_grid_list_drawable_selector)
        // Sets the first visible switcher from the stored mode; showNext moves that switcher to
        // its other child.
        if (isGridMode) {
            layoutImageView.setImageDrawable(context!!.resources.getDrawable(R.drawable.ic_grid_icon))
            gridSwitcher!!.visibility = View.GONE
            listSwitcher!!.visibility = View.VISIBLE
            listSwitcher!!.showNext()
        } else {
            layoutImageView.setImageDrawable(context!!.resources.getDrawable(R.drawable.ic_list_icon))
            itemGrid.setIcon(R.drawable.ic_list_icon)
            listSwitcher!!.visibility = View.GONE
            gridSwitcher!!.visibility = View.VISIBLE
            gridSwitcher!!.showNext()
        }
        layoutImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Spins the icon once over 500 ms; the mode changes only when the animation ends.
                view.animate().rotation(0f).rotationBy(360f).setDuration(500)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                // Resets the rotation so the next spin starts from zero.
                                view.rotation = 0f
                                if (isGridMode) {
                                    isGridMode = false
                                    layoutImageView.setImageDrawable(context!!.resources.getDrawable(R.drawable.ic_list_icon))
                                    listSwitcher!!.visibility = View.GONE
                                    gridSwitcher!!.visibility = View.VISIBLE
                                    gridSwitcher!!.showNext()
                                } else {
                                    isGridMode = true
                                    layoutImageView.setImageDrawable(context!!.resources.getDrawable(R.drawable.ic_grid_icon))
                                    gridSwitcher!!.visibility = View.GONE
                                    listSwitcher!!.visibility = View.VISIBLE
                                    listSwitcher!!.showNext()
                                }
                                // Saved after every toggle, whichever branch ran.
                                saveGridMode(isGridMode)
                            }
                        })
            }
        })
        return true
    }

    /**
     * Toggles the mode the same way as the action view, but by changing the menu item's icon
     * instead of the ImageView.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.info_center_grid_list) {
            if (isGridMode) {
                isGridMode = false
                item.setIcon(R.drawable.ic_list_icon)
                listSwitcher!!.visibility = View.GONE
                gridSwitcher!!.visibility = View.VISIBLE
                gridSwitcher!!.showNext()
            } else {
                isGridMode = true
                item.setIcon(R.drawable.ic_grid_icon)
                gridSwitcher!!.visibility = View.GONE
                listSwitcher!!.visibility = View.VISIBLE
                listSwitcher!!.showNext()
            }
            saveGridMode(isGridMode)
            return true
        }
        if (item.itemId == R.id.info_center_search) {
            val searchIntent = Intent(this, SearchableActivity::class.java)
            startActivity(searchIntent)
            // Cross-fades into the search screen in place of the default transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            return true
        }
        if (item.itemId == android.R.id.home) {
            // Finishes but still falls through, so the result comes from the superclass.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Delivered on the main thread; it arrives only while registered between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFetchBucketListEvent(event: FetchBucketListEvent) {
        if (event.statusCode == HttpURLConnection.HTTP_OK) {
            // An empty successful page marks both adapters loaded right away.
            if (event.bucketList!!.size == 0) {
                gridAdapter!!.setLoaded(true)
                listAdapter!!.setLoaded(true)
            }
            runOnUiThread(Runnable {
                for (bucketItem in event.bucketList!!) {
                    // Skips items equal to ones already held, judged by BucketItem equality, so a
                    // page received twice does not add duplicate rows.
                    if (!buckets!!.contains(bucketItem)) {
                        buckets!!.add(bucketItem)
                    }
                }
                gridAdapter!!.notifyDataSetChanged()
                listAdapter!!.notifyDataSetChanged()
                // The grid guide is shown only for a non-empty page and only while the session
                // still allows that guide.
                if (event.bucketList!!.size > 0 && prefManager.shouldShowGuide("info_center_grid")) {
                    val displayMetrics = DisplayMetrics()
                    windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val widthMargin = 2 * resources.getDimension(R.dimen.margin_10)
                    // Item width is half of the screen width minus two margins; for example, 1080
                    // px wide with a 30 px margin gives (1080 - 60) / 2 = 510.
                    val itemWidth = (displayMetrics.widthPixels - widthMargin).toInt() / 2
                    showGridGuide(itemWidth)
                }
            })
            // Content is marked loaded first; an empty first page below then switches this back to
            // false.
            setContentLoaded(true)

            // Only an empty first page shows the empty state; an empty later page leaves the list
            // as it is.
            if (event.bucketList!!.size <= 0 && event.page == 1) {
                setContentLoaded(false)
                bucketsRecyclerView!!.visibility = View.GONE
                errorLayout!!.visibility = View.VISIBLE
                responseIcon!!.setImageResource(R.drawable.ic_empty_state)
                responseMessage!!.text = resources.getString(R.string.nts_header_infocenter)
                allFormsButton!!.text = resources.getString(R.string.back)
            }
            // The error layout's button goes back; it is set on every successful response.
            allFormsButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onBackPressed()
                }
            })
        } else if (event.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            handleUnauthorized()
        } else if (event.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
            // notFound must be set before setContentView so that getLayoutResource returns the
            // not-found layout.
            notFound = true
            // Replaces the whole content view, so views bound in bindViews no longer belong to the
            // shown layout.
            setContentView(getLayoutResource())
            initNotFoundView()
        } else if (event.statusCode == 0) {
            LogTags.log(logTag, "Network Failure")
            val snackbar = Snackbar.make(coordinatorLayout!!, getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.refresh), object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Recreating the activity runs onResume again; the list is empty then,
                            // so page 1 is fetched.
                            recreate()
                        }
                    })
            snackbar.setActionTextColor(ContextCompat.getColor(context!!, R.color.snackbar_icon))
            val view = snackbar.view
            val textView = view.findViewById<View>(com.google.android.material.R.id.snackbar_text) as TextView
            textView.setTextColor(ContextCompat.getColor(context!!, R.color.snackbar_text))
            snackbar.show()
        } else {
            // Any other status only shows a short toast and leaves the screen unchanged.
            Toast.makeText(this, resources.getString(R.string.api_request_failed), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Sends the guide layout, the computed item width and the guide key to the dialog as fragment
     * arguments.
     */
    fun showGridGuide(itemWidth: Int) {
        val gridGuide = GuideDialogFragment()
        val bundle = Bundle()
        bundle.putInt("LAYOUT", R.layout.info_center_grid_guide_screen_layout)
        bundle.putInt("item_width", itemWidth)
        bundle.putString("guide_for", "info_center_grid")
        gridGuide.arguments = bundle
        gridGuide.show(supportFragmentManager, "guide_dailog")
    }

    fun fetchBuckets(page: Int) {
        updateAdapters(false)
        // A new session is read on each request, and the header is built from its token and mobile
        // number.
        prefManager = SessionManager(context)
        val headerString = "Token token=" + prefManager.authToken + ",mobile_number=" + prefManager.mobileNumber
        // bucketPageSize sets the page size; page selects which page is returned.
        val call = apiService.getBuckets(headerString, bucketPageSize, page)
        call.enqueue(object : Callback<Buckets> {
            override fun onResponse(call: Call<Buckets>, response: Response<Buckets>) {
                updateAdapters(true)
                // This local list shadows the field and stays null for an unsuccessful response,
                // so the event then carries no list.
                var buckets: List<BucketItem>? = null
                if (response.isSuccessful) {
                    val responseModel = response.body()
                    buckets = responseModel?.getBuckets()
                    // Only a successful response replaces pagination; otherwise the previous value
                    // is kept.
                    pagination = responseModel?.getPagination()
                }

                if (pagination != null) {
                    // Example: 20 items shown and total_count 45 re-enables paging; once itemCount
                    // reaches 45, canLoadMore stays false.
                    if (gridAdapter!!.itemCount < pagination!!.getTotal_count()) {
                        canLoadMore = true
                    }
                }
                currentPage = if (pagination != null) pagination!!.getCurrent_page() else 1
                // The handler runs on the main thread through ThreadMode.MAIN. This post is not
                // sticky, so a response arriving after onStop finds no subscriber and is not
                // delivered later; while the list is still empty, onResume fetches again.
                EventBus.getDefault().post(FetchBucketListEvent(buckets, response.code(), currentPage))
            }

            override fun onFailure(call: Call<Buckets>, t: Throwable) {
                updateAdapters(true)
                // Posts status 0 and page 1 with no list, which the handler treats as a network
                // failure.
                EventBus.getDefault().post(FetchBucketListEvent(null, 0, 1))
            }
        })
    }

    /**
     * The states are also kept in fields, so while the list holds items a non-null value makes the
     * next onResume restore positions instead of fetching again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        gridLayoutState = gridLayoutManager?.onSaveInstanceState()
        listLayoutState = listLayoutManager?.onSaveInstanceState()
        // Also stored in the bundle so that a recreated screen can read them back in
        // onRestoreInstanceState.
        outState.putParcelable(gridLayoutKey, gridLayoutState)
        outState.putParcelable(listLayoutKey, listLayoutState)
        super.onSaveInstanceState(outState)
    }

    /**
     * A recreated screen holds no list, so the next onResume still fetches the first page.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState != null) {
            gridLayoutState = savedInstanceState.getParcelable(gridLayoutKey)
            listLayoutState = savedInstanceState.getParcelable(listLayoutKey)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration starts here so onFetchBucketListEvent can receive events while the screen
        // is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Unregistered before super.onStop, so events posted after this point are not delivered to
        // this instance.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    companion object {
        private val logTag = LogTags.makeLogTag(BucketsListActivity::class.java)
        /**
         * Bundle keys for the grid and list scroll states.
         */
        private var gridLayoutKey = "BUCKET_GRID_LAYOUT_MANAGER"
        private var listLayoutKey = "BUCKET_LIST_LAYOUT_MANAGER"
    }
}
