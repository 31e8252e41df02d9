/*
 * Binds ModelMain entries to item_row views, drawing each icon over an oval filled with the
 * entry's colour. MenuHorizontalAdapter reuses it by mapping its own models into ModelMain.
 */
package com.fentarel.eva.telegram.adapters

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fentarel.eva.telegram.R
import com.fentarel.eva.telegram.models.ModelMain

/**
 * Menu rows: each item's icon on a circle of its colour, with its name.
 */
open class ItemRecyclerViewAdapter(val items: List<ModelMain>) : RecyclerView.Adapter<ItemRecyclerViewAdapter.MyViewHolder>() {

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.name)
        var icon: ImageView = view.findViewById(R.id.thumbnail)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder = MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_row, parent, false))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.icon.setImageDrawable(item.image)
        // A new drawable is made on each bind, so no two rows share one mutable background.
        val circle = GradientDrawable()
        circle.shape = GradientDrawable.OVAL
        // background holds a colour resource id, not a colour value, so it is resolved against the
        // icon's context here. An id that names no colour resource throws.
        circle.setColor(ContextCompat.getColor(holder.icon.context, item.background))
        holder.icon.background = circle
    }
}
