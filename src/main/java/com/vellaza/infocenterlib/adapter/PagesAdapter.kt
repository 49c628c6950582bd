/*
 * Feeds a RecyclerView with rows built from a list of PageList entries, plus an optional header
 * image at position 0. getItemViewType picks a view type for each position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it. Page rows get a title, an image or
 * category icon, an optional folder name and a divider, while the header shows an image that opens
 * a slideshow. Each page row stores its position in its main layout's tag, and the row's click
 * listener reads it back to open the page, by its category, in a custom tab or one of three
 * activities. Each bind also plays an enter animation chosen by comparing the position with the
 * one bound just before.
 */
package com.vellaza.infocenterlib.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.vellaza.baselib.model.PageList
import com.vellaza.baselib.ui.SlideshowFragment
import com.vellaza.baselib.util.ColorUtils
import com.vellaza.baselib.util.SessionManager
import com.vellaza.baselib.util.LogTags
import com.vellaza.infocenterlib.R
import com.vellaza.infocenterlib.activity.PageDActivity
import com.vellaza.infocenterlib.activity.PageGActivity
import com.vellaza.infocenterlib.activity.PageLActivity
import com.vellaza.infocenterlib.ui.ImageTransform
import com.vellaza.language.widget.ApplicationTextView
import com.vellaza.webviewlib.DefaultWebViewCallback
import com.vellaza.webviewlib.WebViewLauncher
import java.util.ArrayList

/**
 * context loads images, strings and colors and starts activities; a url_template tap casts it to
 * Activity, so it must be one wherever such pages can be tapped. fragmentManager is used only to
 * show the header slideshow.
 */
class PagesAdapter(private val context: Context, isFromSearch: Boolean, pageList: List<PageList>?, private val fragmentManager: FragmentManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When null, getItemCount reports 0 and no row is bound; the bind and click paths assert it
     * non-null on that basis.
     */
    private val pageLists: List<PageList>? = pageList
    /**
     * Set from isFromSearch; when true, rows that have a bucket_name show it in the folder name
     * strip.
     */
    private var isAllPages: Boolean = isFromSearch
    private var selectionMode = false
    /**
     * Position of the last bound view; starting at -1 makes the first bind, at any position, count
     * as moving down and play down_to_top_scroll.
     */
    private var lastPosition = -1
    /**
     * Read by the footer bind to hide or show its progress bar.
     */
    private var hideFooter = false
    /**
     * Queried on every getItemViewType call, so a change to the stored header flag applies the
     * next time positions are laid out.
     */
    private val appConfig = SessionManager(context)
    private var headerAvailable = false

    override fun getItemCount(): Int {
        // Counts list entries only; when the header is on, it takes position 0 instead of adding a
        // slot.
        return pageLists?.size ?: 0
    }


    override fun getItemViewType(position: Int): Int {

        // Re-read for each position; without the flag, position 0 falls through to a normal page
        // row.
        headerAvailable = appConfig.getBoolean("isHeaderAvailable")
        // When the flag is set, position 0 is drawn as the header; the caller then puts the first
        // page there once more, ahead of all the pages.
        return if (isHeaderPosition(position) && headerAvailable) {
            VIEW_TYPE_HEADER
        } else if (isFooterPosition(position)) {
            VIEW_TYPE_FOOTER
        } else
            VIEW_TYPE_ITEM


    }


    /**
     * Any view type other than the three constants throws, so a new type needs both a constant and
     * a branch here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == VIEW_TYPE_ITEM) {
            return createItemViewHolder(inflater, parent)
        } else if (viewType == VIEW_TYPE_FOOTER) {
            return createFooterViewHolder(inflater, parent)
        } else if (viewType == VIEW_TYPE_HEADER) {
            return createHeaderViewHolder(inflater, parent)
        } else throw RuntimeException("there is no type that matches the type $viewType + make sure your using types correctly")
    }


    override fun onBindViewHolder(aHolder: RecyclerView.ViewHolder, position: Int) {


        when (aHolder) {
            is PageViewHolder -> {

                val pageList = getPageList(position)
                // The click listener in PageViewHolder reads this tag to find its page; it is
                // rewritten on each bind because holders are recycled across positions.
                aHolder.mainLayout.tag = position
                // Cleared first, so a page without a title shows none from an earlier bind.
                aHolder.pageNameText.text = ""
                if (pageList.data != null) {
                    if (!TextUtils.isEmpty(pageList.data!!.title))
                        aHolder.pageNameText.text = pageList.data!!.title
                }



                // check custom icon or bucket icon.
                if (pageList.isCustom_image!!) {
                    // Custom images go into the image card with ImageTransform applied, and the
                    // icon card is hidden, so a row shows only one of the two cards.
                    aHolder.imageCard.visibility = View.VISIBLE
                    aHolder.iconCard.visibility = View.GONE
                    if (!TextUtils.isEmpty(pageList.icon_image)) {
                        Picasso.with(context)
                                .load(pageList.icon_image)
                                .transform(ImageTransform())
                                .fit()
                                .placeholder(R.drawable.ic_default_product_image)
                                .error(R.drawable.ic_default_product_image)
                                .into(aHolder.pageImage)
                    } else {
                        // Loading the default drawable through Picasso gives it the same transform
                        // and fit as a fetched image, and it replaces any earlier request still
                        // aimed at this view.
                        Picasso.with(context)
                                .load(R.drawable.ic_default_product_image)
                                .transform(ImageTransform())
                                .fit()
                                .placeholder(R.drawable.ic_default_product_image)
                                .error(R.drawable.ic_default_product_image)
                                .into(aHolder.pageImage)
                    }

                } else {
                    // Non-custom rows use the icon card: a given icon_image is loaded without
                    // ImageTransform, otherwise the category picks a bundled template icon.
                    aHolder.imageCard.visibility = View.GONE
                    aHolder.iconCard.visibility = View.VISIBLE
                    if (TextUtils.isEmpty(pageList.icon_image)) {
                        if (!TextUtils.isEmpty(pageList.category)) {
                            // Fallback for a category outside the four templates: "list_template"
                            // gives ic_list_shapes, while an unknown category keeps
                            // icon_reload_black.
                            var iconResId = R.drawable.icon_reload_black
                            when (pageList.category) {
                                "url_template" -> iconResId = R.drawable.ic_web_shapes
                                "detail_template" -> iconResId = R.drawable.ic_detail_shapes
                                "list_template" -> iconResId = R.drawable.ic_list_shapes
                                "gallery_template" -> iconResId = R.drawable.ic_gallery_shape
                            }
                            aHolder.iconLeft.setImageResource(iconResId)
                        }
                    } else {
                        Picasso.with(context)
                                .load(pageList.icon_image)
                                .fit()
                                .placeholder(R.drawable.ic_default_product_image)
                                .error(R.drawable.ic_default_product_image)
                                .into(aHolder.iconLeft)
                    }
                }

                // The strip is hidden in every other case, so a recycled row does not keep the
                // folder name from an earlier page.
                if (isAllPages && !TextUtils.isEmpty(pageList.bucket_name)) {
                    aHolder.folderNameLayout.visibility = View.VISIBLE
                    aHolder.folderNameText.text = "" + pageList.bucket_name
                } else {
                    aHolder.folderNameLayout.visibility = View.GONE
                }


                // A null background outside selection mode removes a highlight left by an earlier
                // bind.
                aHolder.mainLayout.background = if (selectionMode) ColorUtils.createStateListDrawable(ContextCompat.getColor(context, R.color.background_primary)) else null

                // Hides the divider under the last page: with 5 pages, position 4 has none and
                // positions 0 to 3 show one.
                if (position == pageLists!!.size - 1) {
                    aHolder.dividerLine.visibility = View.GONE
                } else {
                    aHolder.dividerLine.visibility = View.VISIBLE
                }

            }

            is HeaderViewHolder -> {
                // The header reads the entry at its own position, which is 0, for its image URL.
                val headerImageUrl = pageLists!![position].header_image

                if (!TextUtils.isEmpty(headerImageUrl)) {
                    aHolder.headerImage.visibility = LinearLayout.VISIBLE
                    Picasso.with(context)
                            .load(pageLists[position].header_image)
                            .placeholder(R.drawable.ic_default_product_image)
                            .error(R.drawable.ic_default_product_image)
                            .into(aHolder.headerImage)
                } else {
                    // With no URL the image view is gone, so the header row takes no image space.
                    aHolder.headerImage.scaleType = ImageView.ScaleType.CENTER_CROP
                    aHolder.headerImage.visibility = LinearLayout.GONE
                }
                // headerImageUrl is captured at bind time, so a tap opens the image from the
                // latest bind of this holder.
                aHolder.headerImage.setOnClickListener {

                    val imageUrlList = ArrayList<String?>()
                    imageUrlList.add(headerImageUrl)
                    val args = Bundle()
                    // The slideshow receives a one-item list and a start index of 0 as its
                    // arguments.
                    args.putSerializable("imageUrlList", imageUrlList)
                    args.putInt("position", 0)
                    val ft = fragmentManager.beginTransaction()
                    val slideshowFragment = SlideshowFragment.newInstance(context)
                    slideshowFragment.setArguments(args)
                    // Shown through a new transaction from the adapter's fragmentManager under the
                    // tag "slideshow".
                    slideshowFragment.show(ft, "slideshow")
                }

            }
            is FooterViewHolder -> if (hideFooter) {
                // Driven by setHideFooter, read again at each footer bind.
                aHolder.progressBar.visibility = View.GONE
            } else {
                aHolder.progressBar.visibility = View.VISIBLE
            }
        }

        // The animation follows scroll direction: binding 6 after 5 plays down_to_top_scroll,
        // binding 2 after 5 plays top_to_down_scroll, and rebinding the same position plays none.
        if (position > lastPosition) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.down_to_top_scroll)
            aHolder.itemView.startAnimation(animation)
        } else if (lastPosition > position) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.top_to_down_scroll)
            aHolder.itemView.startAnimation(animation)
        }
        lastPosition = position
    }

    /**
     * In selection mode (the search results) each row shows the pressed-state highlight.
     */
    fun setSelectionMode(isSelectionModeEnabled: Boolean) {
        // Changes only what later binds draw; rows already on screen keep their background until
        // they are rebound.
        selectionMode = isSelectionModeEnabled
    }

    fun setHideFooter(aHideFooter: Boolean) {
        // Takes effect at the footer's next bind, since nothing here notifies the RecyclerView.
        hideFooter = aHideFooter
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Stops an enter animation still running when the view leaves the screen, so a recycled
        // view does not carry it into its next bind.
        holder.itemView.clearAnimation()
    }

    private fun isHeaderPosition(adapterPosition: Int): Boolean {
        return adapterPosition == 0
    }

    private fun isFooterPosition(adapterPosition: Int): Boolean {
        // Compares with the page count, so it matches the slot one past the last page.
        return adapterPosition == pageLists!!.size
    }

    private fun getPageList(adapterPosition: Int): PageList {
        // Indexes the list directly by adapter position; when the header is on, position 0 is
        // bound by HeaderViewHolder and never reaches here.
        return pageLists!![adapterPosition]
    }


    private fun createItemViewHolder(aInflater: LayoutInflater, aParent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val root = aInflater.inflate(R.layout.page_list_item, aParent, false)
        return PageViewHolder(root)
    }

    private fun createHeaderViewHolder(aInflater: LayoutInflater, aParent: ViewGroup): RecyclerView.ViewHolder {
        val root = aInflater.inflate(R.layout.list_page_header_image, aParent, false)
        return HeaderViewHolder(root)
    }

    private fun createFooterViewHolder(aInflater: LayoutInflater, aParent: ViewGroup): RecyclerView.ViewHolder {
        val root = aInflater.inflate(R.layout.recyclerview_footer_layout, aParent, false)
        return FooterViewHolder(root)
    }

    /**
     * Inner so its click listener can reach the adapter's context and pageLists.
     */
    private inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootContainer: LinearLayout = itemView.findViewById(R.id.llContainer)
        val mainLayout: LinearLayout = itemView.findViewById(R.id.llMainLayout)
        val folderNameLayout: LinearLayout = itemView.findViewById(R.id.llFolderNameLayout)
        val pageNameText: ApplicationTextView
        val folderNameText: ApplicationTextView
        val iconLeft: ImageView
        val pageImage: ImageView
        val iconCard: CardView
        val imageCard: CardView
        val dividerLine: View

        init {
            pageNameText = itemView.findViewById(R.id.infocenterlib_page_name)
            folderNameText = itemView.findViewById(R.id.txtPageFolderName)
            iconLeft = itemView.findViewById(R.id.infocenterlib_icon_left)
            pageImage = itemView.findViewById(R.id.imgPageImage)
            iconCard = itemView.findViewById(R.id.cardIcon)
            imageCard = itemView.findViewById(R.id.cardImage)
            dividerLine = itemView.findViewById(R.id.viewLine)

            ViewCompat.setElevation(rootContainer, 5f)
            // Built once per holder and reused on each tap; putExtra overwrites the same three
            // keys every time, so no earlier page's values remain.
            val detailIntent = Intent(context, PageDActivity::class.java)
            val listIntent = Intent(context, PageLActivity::class.java)
            val galleryIntent = Intent(context, PageGActivity::class.java)
            mainLayout.setOnClickListener(View.OnClickListener { aView ->
                if (aView.tag == null) return@OnClickListener
                val clickedPosition = aView.tag as Int
                var clicked: PageList? = null



                if (clickedPosition != -1) {


                    clicked = pageLists!![clickedPosition]
                    if (clicked == null) return@OnClickListener

                    // An empty category does nothing, and an unknown one is only logged.
                    if (!TextUtils.isEmpty(clicked.category)) {
                        when (clicked.category) {
                            "url_template" -> {
                                val url = clicked.data!!.url
                                // Falls back to the web view title string when the page data has
                                // no title.
                                val title = if (clicked.data!!.title == null) {
                                    context.getString(R.string.title_activity_webview)
                                } else {
                                    clicked.data!!.title
                                }

                                val builder = CustomTabsIntent.Builder()
                                // The custom tab uses the app's primary color for its toolbar and
                                // shows the page title.
                                builder.setToolbarColor(ContextCompat.getColor(context, R.color.primary_color_one))
                                builder.setShowTitle(true)
                                val customTabsIntent = builder.build()
                                if (url != null) {
                                    // The cast requires context to be an Activity; otherwise it
                                    // throws here.
                                    WebViewLauncher.openCustomTab(context as Activity, customTabsIntent, Uri.parse(url), title, DefaultWebViewCallback())
                                } else {
                                    // A page with no URL only gets a short toast.
                                    Toast.makeText(context, "NO DATA FOUND !", Toast.LENGTH_SHORT).show()
                                }

                            }

                            "detail_template" -> {

                                // Detail, list and gallery pages receive the same extras
                                // (bucket_id, id and title); data is asserted non-null for the
                                // title.
                                detailIntent.putExtra("bucket_id", clicked.bucketId)
                                detailIntent.putExtra("id", clicked.id)
                                detailIntent.putExtra("title", clicked.data!!.title)
                                context.startActivity(detailIntent)
                            }

                            "list_template" -> {


                                listIntent.putExtra("bucket_id", clicked.bucketId)
                                listIntent.putExtra("id", clicked.id)
                                listIntent.putExtra("title", clicked.data!!.title)
                                context.startActivity(listIntent)
                            }

                            "gallery_template" -> {

                                galleryIntent.putExtra("bucket_id", clicked.bucketId)
                                galleryIntent.putExtra("id", clicked.id)
                                galleryIntent.putExtra("title", clicked.data!!.title)
                                context.startActivity(galleryIntent)
                            }

                            else -> LogTags.log(TAG, "no page category match")
                        }


                    }

                }

            })
        }
    }

    private inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Only the progress bar is bound, shown or hidden by hideFooter.
         */
        val progressBar: ProgressBar = itemView.findViewById(R.id.pbFooter)

    }

    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Filled from the first page's header_image and opens the slideshow on tap.
         */
        val headerImage: ImageView = itemView.findViewById(R.id.imgHeader)

    }

    companion object {
        /**
         * Tag for the "no page category match" log line in the click listener.
         */
        private val TAG = LogTags.makeLogTag(PagesAdapter::class.java)

        /**
         * Distinct values that getItemViewType returns and onCreateViewHolder dispatches on.
         */
        private val VIEW_TYPE_ITEM = 1
        private val VIEW_TYPE_FOOTER = 2
        private val VIEW_TYPE_HEADER = 3
    }
}
