/*
 * Fetches one page by its "id" extra and lays its photos out in a grid of three columns, with gaps
 * from GridSpacingItemDecoration. Each cell loads its photo through Picasso with rounded corners.
 * A tap passes the whole photo list and the tapped index to SlideshowFragment in a bundle, so the
 * slideshow can move through all the photos.
 */
package com.vellaza.infocenterlib.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.vellaza.baselib.model.GalleryPhotos
import com.vellaza.baselib.model.PageList
import com.vellaza.baselib.ui.SlideshowFragment
import com.vellaza.infocenterlib.R
import com.vellaza.infocenterlib.ui.GridSpacingItemDecoration
import com.vellaza.infocenterlib.ui.ImageTransform
import retrofit2.Call

/**
 * A gallery page: its photos in a grid of three columns; a tap opens the slideshow at that photo.
 */
class PageGActivity : PageContentActivity<PageList>() {

    override fun request(header: String): Call<PageList> = apiService.getPage(header, intent.getIntExtra("id", 0))

    override fun showContent(content: PageList) {
        // Copied into an ArrayList because putParcelableArrayList takes one. Null data or null
        // photos give an empty grid.
        val photos = ArrayList<GalleryPhotos>(content.data?.photos ?: emptyList())
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerPage)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        // The span count must match the 3 given to the GridLayoutManager, or the gaps fall in the
        // wrong columns. margin_10 is the gap in pixels, and because includeEdge is true it also
        // runs along the outer edges.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, resources.getDimensionPixelSize(R.dimen.margin_10), true))
        recyclerView.adapter = PhotoAdapter(photos)
    }

    private inner class PhotoAdapter(private val photos: ArrayList<GalleryPhotos>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return photos.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_photo, parent, false)
            // A plain anonymous holder is enough because onBindViewHolder reaches the image
            // through itemView.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast needs item_gallery_photo to have an ImageView as its root view.
            val imageView = holder.itemView as ImageView
            // fit waits for the cell's size, and centerCrop fills the cell. The default image
            // shows while the photo loads and if it fails.
            Picasso.with(this@PageGActivity)
                    .load(photos[position].url)
                    .transform(ImageTransform())
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.ic_default_product_image)
                    .error(R.drawable.ic_default_product_image)
                    .into(imageView)
            // The listener is set again on every bind, so a recycled cell opens the slideshow at
            // its current position.
            imageView.setOnClickListener {
                val args = Bundle()
                // This screen sends isCustomList with galleryPhotos, while the header in
                // PagesAdapter sends imageUrlList instead.
                args.putBoolean("isCustomList", true)
                args.putParcelableArrayList("galleryPhotos", photos)
                args.putInt("position", position)
                val slideshowFragment = SlideshowFragment.newInstance(this@PageGActivity)
                slideshowFragment.arguments = args
                slideshowFragment.show(supportFragmentManager.beginTransaction(), "slideshow")
            }
        }
    }
}
