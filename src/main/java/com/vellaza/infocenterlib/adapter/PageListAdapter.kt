/*
 * Binds a list of page items into a RecyclerView, choosing one of two row layouts from each item's
 * type. Phone rows show a title and a number. Tapping one opens a yes/no dialog, and choosing yes
 * hands the number to the dialer. Regular rows show a title, a description and a Picasso-loaded
 * cover image. Tapping one opens a PagePopupDialog with the item's title, description, cover photo
 * and document list as arguments. Every bind starts a slide animation whose direction depends on
 * the last bound position, and detaching a row clears it.
 */
package com.vellaza.infocenterlib.adapter

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.vellaza.baselib.model.DocumentList
import com.vellaza.baselib.model.PageListTemplateDataItem
import com.vellaza.baselib.ui.PageActivityContract
import com.vellaza.infocenterlib.R
import com.vellaza.infocenterlib.dialog.PagePopupDialog
import com.vellaza.infocenterlib.ui.ImageTransform
import com.vellaza.language.widget.ApplicationTextView

/**
 * The context must be an AppCompatActivity, because construction casts it to obtain the support
 * fragment manager.
 */
class PageListAdapter(
    private val mContext: Context,
    private var pdfRecyclerViewClickListener: PageActivityContract,
    pageList: List<PageListTemplateDataItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The incoming list is cast rather than copied, so the adapter reads the caller's own list,
     * and its entries are dereferenced with !! wherever they are read.
     */
    private val mPageLArrayList: ArrayList<PageListTemplateDataItem?> = pageList as ArrayList<PageListTemplateDataItem?>
    private val fragmentManager = (mContext as AppCompatActivity).supportFragmentManager
    /**
     * Position of the most recently bound row; starting at -1 makes the first bind at position 0
     * count as moving down the list.
     */
    private var lastPosition = -1
    /**
     * Description of the last tapped regular row, or "-" when that row had none.
     */
    var description: String = ""

    /**
     * Document list of the last tapped regular row, handed to the popup as a serializable
     * argument.
     */
    private var documentList:ArrayList<DocumentList?>? = null

    companion object {
        private val VIEW_TYPE_PHONE = 0
        private var VIEW_TYPE_REGULAR = 1
    }

    /**
     * Only items whose type equals "phone" get the phone layout; every other type value gets the
     * regular layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mPageLArrayList[position]!!.type == "phone") VIEW_TYPE_PHONE else VIEW_TYPE_REGULAR
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only the two view types returned by getItemViewType reach here; any other value throws.
        return if (type == VIEW_TYPE_PHONE) createPhoneViewHolder(inflater, parent)
            else if (type == VIEW_TYPE_REGULAR) createRegularViewHolder(inflater, parent)
            else
                throw RuntimeException("there is no type that matches the type $type + make sure you're using types correctly")
    }

    private fun createPhoneViewHolder(inflater: LayoutInflater, parent: ViewGroup): PhoneViewHolder {
        val view = inflater.inflate(R.layout.page_l_phone_item, parent, false)
        return PhoneViewHolder(view)
    }

    private fun createRegularViewHolder(inflater: LayoutInflater, parent: ViewGroup): RegularViewHolder {
        val view = inflater.inflate(R.layout.page_l_regular_item, parent, false)
        return RegularViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mPageLArrayList.size
    }

    /**
     * Builds a tel: URI from the raw number and starts the dial screen only when some activity
     * resolves the intent, so with no dialer installed the tap does nothing.
     */
    fun dialPhoneNumber(context: Context, phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Example: binding row 4 after row 3 uses the down-to-top animation, while binding row 2
        // after row 4 uses top-to-down.
        val animationDirection =
            if (position > lastPosition) R.anim.down_to_top_scroll else R.anim.top_to_down_scroll
        val animation: Animation =
            AnimationUtils.loadAnimation(mContext, animationDirection)
        holder.itemView.startAnimation(animation)
        lastPosition = position

        if (holder is PhoneViewHolder){
            holder.titleView.text = mPageLArrayList[position]!!.title.text
            holder.phoneNumberView.text = mPageLArrayList[position]!!.phoneNumber

            // Ask for confirmation before dialing
            holder.itemView.setOnClickListener {
                val yes = mContext.resources.getString(R.string.call_yes)
                val no = mContext.resources.getString(R.string.call_no)
                val title = mContext.resources.getString(R.string.call_title)
                val name = mPageLArrayList[position]!!.title.text
                // For example, the dialog title reads the call prompt, then the item's name, then
                // its number in parentheses followed by a question mark.
                val combinedTitle = "$title $name (${mPageLArrayList[position]!!.phoneNumber})?"
                val options = arrayOf<CharSequence>(yes, no);
                val builder: AlertDialog.Builder =
                    AlertDialog.Builder(mContext)
                builder.setTitle(combinedTitle)
                // The tapped label is compared with the yes and no strings; yes dials the row's
                // number, and no only dismisses the dialog.
                builder.setItems(options,
                    DialogInterface.OnClickListener { dialog, which ->
                        if(options[which] == yes){
                            dialPhoneNumber(mContext, mPageLArrayList[position]!!.phoneNumber)
                        }else if (options[which] == no){
                            dialog.dismiss()
                        }
                    }

                )
                builder.show();
            }

            ViewCompat.setElevation(holder.backgroundFrame,5f)

            // The divider is hidden under the last row only, and set visible otherwise, because a
            // recycled holder may still carry the hidden state from an earlier bind.
            if(position == mPageLArrayList.size-1){
                holder.lineView.visibility = View.GONE
            } else{
                holder.lineView.visibility = View.VISIBLE
            }
        }
        else if(holder is RegularViewHolder){
            holder.titleView.text = mPageLArrayList[position]!!.title.text

            // Set Description
            if (mPageLArrayList[position]!!.description != null) {
                // A missing description clears the text so a recycled row does not keep an earlier
                // item's description.
                holder.descriptionView.text = mPageLArrayList[position]!!.description.text
            } else {
                holder.descriptionView.text = ""
            }

            // A null or empty cover photo skips loading and shows the default image directly.
            if(!TextUtils.isEmpty(mPageLArrayList[position]!!.coverPhoto)){
                // The default image serves both as the placeholder while loading and as the
                // fallback on error; fit and centerCrop size the picture to the view's bounds.
                Picasso.with(mContext).load(mPageLArrayList[position]!!.coverPhoto)
                    .transform(ImageTransform())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.ic_default_product_image)
                    .error(R.drawable.ic_default_product_image)
                    .into(holder.imageView)
            } else{
                // A load still running for this reused view's earlier item is stopped.
                Picasso.with(mContext).cancelRequest(holder.imageView)
                holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                holder.imageView.setImageResource(R.drawable.ic_default_product_image)
            }

            // The position is stored on the row view, so the click handler reads it from the tag
            // at tap time.
            holder.itemView.tag = position
            ViewCompat.setElevation(holder.imageView, 10f)

            holder.itemView.setOnClickListener{
                if(it.tag != null){
                    val clickedPosition = it.tag as Int

                    val itemDescription = mPageLArrayList[clickedPosition]!!.description
                    // A null description becomes "-", so the popup always receives a non-null
                    // string.
                    description = itemDescription?.text ?: "-"


                    val itemDocuments = mPageLArrayList[clickedPosition]!!.document_list

                    // Set on every tap, so an item without documents passes none.
                    documentList = itemDocuments as ArrayList<DocumentList?>?


                    val popupDialog = PagePopupDialog()
                    // The popup receives its content only through these argument keys.
                    val bundle = Bundle()
                    bundle.putString("TITLE",mPageLArrayList[clickedPosition]!!.title.text)
                    bundle.putString("DESCRIPTION", description)
                    bundle.putString("COVERPHOTO",mPageLArrayList[clickedPosition]!!.coverPhoto)
                    bundle.putSerializable("DOC_LIST", documentList)

                    popupDialog.arguments = bundle
                    popupDialog.show(fragmentManager,"Popup Fragment")
                }
            }
            // Same last-row divider rule as for phone rows, reset on every bind for recycled
            // holders.
            if(position == mPageLArrayList.size-1){
                holder.lineView.visibility = View.GONE
            } else{
                holder.lineView.visibility = View.VISIBLE
            }
        }



    }

    /**
     * Clearing the animation on detach stops a slide that is still running when the row leaves the
     * screen.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.itemView.clearAnimation()
    }

    /**
     * Returns the support fragment manager taken from the activity at construction, the same one
     * used to show the popup.
     */
    fun getFragmentManager(): FragmentManager {
        return fragmentManager
    }


    /**
     * Holds the views of a phone row, looked up once when the holder is created.
     */
    inner class PhoneViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleView: ApplicationTextView = view.findViewById(R.id.infocenterlib_item_title)
        val phoneNumberView: ApplicationTextView = view.findViewById(R.id.infocenterlib_item_phone_number)
        val backgroundFrame: FrameLayout = view.findViewById(R.id.frame_layout_bg)
        val lineView: View = view.findViewById(R.id.viewLineL)

    }


    /**
     * Holds the views of a regular row; its divider has a different id from the phone row's
     * divider.
     */
    inner class RegularViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleView: ApplicationTextView = view.findViewById(R.id.infocenterlib_item_title)
        val descriptionView: ApplicationTextView = view.findViewById(R.id.infocenterlib_item_description)
        val imageView: ImageView = view.findViewById(R.id.infocenterlib_item_image)
        val lineView: View = view.findViewById(R.id.viewLineR)

    }


}
