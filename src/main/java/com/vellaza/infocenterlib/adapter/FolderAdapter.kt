/*
 * Binds a list of buckets to rows that show each bucket's name and icon, and opens
 * PageListActivity for the bucket that is tapped. When the adapter is built for search,
 * getItemCount adds one loading row after the buckets while setLoaded(false) is in effect, and
 * getItemViewType treats every position past the list as that row. Subclasses can swap the row
 * layout through getItemLayout if the new layout keeps txtFolderName and imgFolderIcon. setLoaded
 * and setSelectionMode only change fields, so the caller must notify the adapter before the rows
 * already shown change.
 */
package com.vellaza.infocenterlib.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.vellaza.baselib.model.BucketItem
import com.vellaza.baselib.util.ColorUtils
import com.vellaza.infocenterlib.R
import com.vellaza.infocenterlib.activity.PageListActivity
import com.vellaza.infocenterlib.ui.ImageTransform
import com.vellaza.language.widget.ApplicationTextView

/**
 * Rows of buckets; a tap opens the bucket's pages (PageListActivity with "bucket_id" and "title").
 * The bucket list screen builds it with isFromSearch = true and pages its buckets, so only then a
 * loading row ends the list while a page is on its way (setLoaded(false)).
 */
open class FolderAdapter(private val context: Context, private val bucketsList: List<BucketItem>?, private val isFromSearch: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts as true, so no loading row shows until setLoaded(false) is called.
     */
    private var isLoaded = true
    private var selectionMode = false

    fun setLoaded(loaded: Boolean) {
        isLoaded = loaded
    }

    /**
     * In selection mode (the search results) each row shows the pressed-state highlight.
     */
    fun setSelectionMode(isSelectionModeEnabled: Boolean) {
        selectionMode = isSelectionModeEnabled
    }

    protected open fun getItemLayout(): Int {
        return R.layout.item_folder_list
    }

    override fun getItemCount(): Int {
        val size = bucketsList?.size ?: 0
        // Example: with 10 buckets, isFromSearch true and isLoaded false, this gives 11 rows, and
        // position 10 is the loading row. A null list gives 0 rows, or 1 loading row.
        return if (isFromSearch && !isLoaded) size + 1 else size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position < (bucketsList?.size ?: 0)) VIEW_TYPE_ITEM else VIEW_TYPE_LOADING
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_ITEM) {
            FolderViewHolder(inflater.inflate(getItemLayout(), parent, false))
        } else {
            LoadingViewHolder(inflater.inflate(R.layout.recyclerview_footer_layout, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The loading row has nothing to bind.
        if (holder !is FolderViewHolder) return
        // Item rows exist only at positions below the list's size, which is 0 when the list is
        // null, so the list is present here.
        val bucket = bucketsList!![position]
        holder.nameText.text = bucket.name
        // Null isCustom_image counts as false. Setting the folder shape in the other branch also
        // clears an image left over from a recycled row.
        if (bucket.isCustom_image == true && !TextUtils.isEmpty(bucket.icon_image)) {
            Picasso.with(context)
                    .load(bucket.icon_image)
                    .transform(ImageTransform())
                    .placeholder(R.drawable.ic_folder_shape)
                    .error(R.drawable.ic_folder_shape)
                    .into(holder.iconImage)
        } else {
            holder.iconImage.setImageResource(R.drawable.ic_folder_shape)
        }
        // Set to null outside selection mode, so a recycled row drops an earlier highlight.
        holder.itemView.background = if (selectionMode) ColorUtils.createStateListDrawable(ContextCompat.getColor(context, R.color.background_primary)) else null
        // The listener captures this bind's bucket, so a recycled row opens the bucket it shows
        // now.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, PageListActivity::class.java)
            intent.putExtra("bucket_id", bucket.id)
            intent.putExtra("title", bucket.name)
            context.startActivity(intent)
        }
    }

    private class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText: ApplicationTextView = itemView.findViewById(R.id.txtFolderName)
        val iconImage: ImageView = itemView.findViewById(R.id.imgFolderIcon)
    }

    private class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        const val VIEW_TYPE_ITEM = 0
        const val VIEW_TYPE_LOADING = 1
    }
}
