package com.vellaza.infocenterlib.adapter

import android.content.Context
import com.vellaza.baselib.model.BucketItem
import com.vellaza.infocenterlib.R

/**
 * The buckets as grid cells: FolderAdapter's rows in the cell layout, paged with a loading row.
 */
class FolderGridAdapter(context: Context, bucketsList: List<BucketItem>?) : FolderAdapter(context, bucketsList, true) {

    override fun getItemLayout(): Int {
        return R.layout.item_folder_grid
    }
}
