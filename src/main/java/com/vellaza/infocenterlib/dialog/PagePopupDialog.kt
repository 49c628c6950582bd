/*
 * Shows a full-screen popup with a title, description, optional cover image and a filtered list of
 * documents, all read from the fragment arguments. onCreateView parses the arguments into fields
 * first, then bindViews reads those fields to fill the views, so that order matters. Documents
 * pass through a MIME filter into a DocumentAdapter, which gets the host activity as its
 * PageActivityContract callback. Tapping the cover image opens a SlideshowFragment of that one
 * image, and onCreateDialog supplies the untitled white window the content is shown in.
 */
package com.vellaza.infocenterlib.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.vellaza.baselib.adapter.DocumentAdapter
import com.vellaza.baselib.util.DocumentMimeTypes
import com.vellaza.baselib.util.EventTracker
import com.vellaza.baselib.model.DocumentList
import com.vellaza.baselib.ui.PageActivityContract
import com.vellaza.baselib.ui.SlideshowFragment
import com.vellaza.infocenterlib.R
import com.vellaza.infocenterlib.activity.PageLActivity

import java.util.ArrayList
import java.util.HashMap

class  PagePopupDialog : DialogFragment() {

    private var headerIcon : ImageView?=null
    private var closeButton : ImageView?=null
    private var headerText : TextView?=null
    private var detailText : TextView?= null

    private var title : String?=null
    private var description : String?= null
    private var coverPhoto : String?=null

    private var scrollView : ScrollView? = null

    private var documentsLayout: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var documents: ArrayList<DocumentList>? = null
    private var selectedDocuments = ArrayList<DocumentList>()
    private var imageUrls = ArrayList<String>()

    private var separatorView : View? = null

    private var activityCallback: PageActivityContract? = null
    private var documentAdapter: DocumentAdapter? = null

    private var viewCache: HashMap<Any?, Any>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_popup, container, false)

        dialog!!.setCanceledOnTouchOutside(true)

        if (arguments != null) {
            title = arguments!!.getString("TITLE")
            description = arguments!!.getString("DESCRIPTION")
            coverPhoto = arguments!!.getString("COVERPHOTO")
            // The list is optional; when "DOC_LIST" is missing, documents stays null and bindViews
            // hides the documents section.
            if (arguments!!.getSerializable("DOC_LIST") != null){
                documents = arguments!!.getSerializable("DOC_LIST") as java.util.ArrayList<DocumentList>
            }
        }
        bindViews(view)
        return view
    }

    private fun bindViews(view: View){
        // Logged every time the view is built, so recreating the view logs it again.
        EventTracker.logEvent(activity, "PageLPopUp", null, null)
        scrollView  = view.findViewById<View>(R.id.svData) as ScrollView
        // Scroll back to the top once the layout is done
        scrollView!!.post { scrollView!!.fullScroll(0) }


        headerIcon = view.findViewById<View>(R.id.imgHeaderIcon) as ImageView
        headerText = view.findViewById<View>(R.id.txtHeader) as TextView
        detailText = view.findViewById<View>(R.id.txtDetail) as TextView
        closeButton = view.findViewById<View>(R.id.imgClose) as ImageView

        documentsLayout = view.findViewById<View>(R.id.llDocuments) as LinearLayout
        recyclerView = view.findViewById<View>(R.id.pdfRecyclerview) as RecyclerView

        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.itemAnimator = DefaultItemAnimator()

        separatorView = view.findViewById<View>(R.id.idView)

        // Copies only id, URL, file name, size and content type into fresh DocumentList objects,
        // dropping any other fields. Example: from three entries typed image/png, a supported type
        // and an unsupported type, one row is shown.
        if (documents != null && documents!!.size > 0){
            for (doc in documents!!){
                // Anything under image/ is skipped even if SUPPORTED_MIME_TYPES lists it.
                if(!doc.uploadContentType.startsWith("image/")){
                    if (DocumentMimeTypes.SUPPORTED_MIME_TYPES.contains(doc.uploadContentType)) {
                        val document = DocumentList()
                        document.id = doc.id
                        document.directUploadUrl = doc.directUploadUrl
                        document.uploadFileName = doc.uploadFileName
                        document.uploadFileSize = doc.uploadFileSize
                        document.uploadContentType = doc.uploadContentType
                        selectedDocuments.add(document)
                    }
                }
            }
            // When no entry survives the filter, the section keeps the visibility it was inflated
            // with.
            if(selectedDocuments.size > 0){
                documentsLayout!!.visibility = View.VISIBLE
            }
            // The adapter is still created with an empty list here, so the host must be a
            // PageLActivity or the cast throws.
            activityCallback =  activity as PageLActivity?
            documentAdapter = DocumentAdapter(activity, activityCallback, selectedDocuments)
            recyclerView?.adapter = documentAdapter
            documentAdapter?.notifyDataSetChanged()
        } else {
            documentsLayout!!.visibility = View.GONE
        }

        var height = 0
        var width = 0
        //getting the Width and Height of screen
        val dm = DisplayMetrics()
        val windowManager = activity!!.windowManager
        windowManager.defaultDisplay.getMetrics(dm)
        height = dm.heightPixels
        width = dm.widthPixels

        // An empty string counts as a cover photo here and shows the separator, while the click
        // handler treats it as having no photo.
        if(coverPhoto!=null){
            Picasso.with(activity).load(coverPhoto).placeholder(R.drawable.ic_default_product_image).error(R.drawable.ic_default_product_image).into(headerIcon)
            separatorView?.visibility = View.VISIBLE
        }else{
            separatorView?.visibility = View.GONE
        }

        headerText?.text = "" + title
        detailText?.text = "" + description

        // A description under 40 characters is centred: 25 characters are centred, while exactly
        // 40, empty or null fall to left.
        if (!TextUtils.isEmpty(description) && description!!.length < 40)
            detailText!!.gravity =Gravity.CENTER
        else {
            detailText!!.gravity =Gravity.LEFT
        }


        headerIcon!!.setOnClickListener {
            // With no usable URL the tap does nothing.
            if ((coverPhoto == null) || (coverPhoto!!.isEmpty()))
            {
            } else {

                // A one-item list opened at position 0, so the slideshow shows only the cover
                // photo.
                imageUrls = arrayListOf(coverPhoto!!)

                val args = Bundle()
                args.putSerializable("imageUrlList", imageUrls)
                args.putInt("position", 0)

                // Using the child manager keeps the slideshow nested inside this dialog fragment.
                val transaction = childFragmentManager!!.beginTransaction()
                val slidePhotoFragment = SlideshowFragment.newInstance(activity)
                slidePhotoFragment.arguments = args
                slidePhotoFragment.show(transaction, "slideshow")
            }
        }

        closeButton!!.setOnClickListener {
            dialog!!.dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Only a placeholder content view; DialogFragment later puts the view from onCreateView
        // into this dialog.
        val relativeLayout = RelativeLayout(activity)
        relativeLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT)

        val alertDialog = Dialog(activity!!)

        alertDialog.window!!.attributes.windowAnimations = R.style.PauseDialogAnimation
        // Must run before setContentView, as Android rejects window features requested after
        // content is set.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setContentView(relativeLayout)
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Sizes the window to fill the screen instead of the default wrapped dialog size.
        alertDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return alertDialog
    }

    /**
     * Clears the view cache.
     */
    fun clearCache() {
        // No-op while the cache was never created.
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the superclass has torn down the view.
        clearCache()
    }

}
