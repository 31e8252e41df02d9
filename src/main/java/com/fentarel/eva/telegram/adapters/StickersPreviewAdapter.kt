/*
 * Shows a fixed list of StickersPreview items as album_card cells in a RecyclerView, one thumbnail
 * per item. Each bound cell loads its item's image with Picasso.
 */
package com.fentarel.eva.telegram.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.fentarel.eva.telegram.R
import com.fentarel.eva.telegram.models.StickersPreview

class StickersPreviewAdapter(val albumList: List<StickersPreview>) : RecyclerView.Adapter<StickersPreviewAdapter.MyViewHolder>() {


    override fun getItemCount(): Int {
        return albumList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var thumbnail: ImageView = view.findViewById(R.id.thumbnail)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder = MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.album_card, parent, false))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val preview = albumList[position]
        // The disk cache is bypassed both ways, so scrolling back to a cell refetches its image; a
        // recycled holder's thumbnail takes the request for its new position.
        Picasso.get().load(preview.image).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(holder.thumbnail)
    }

}
