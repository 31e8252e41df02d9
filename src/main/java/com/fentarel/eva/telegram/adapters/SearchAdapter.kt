/*
 * Shows UniversalModel rows with name, description, category, a sponsored label and a thumbnail
 * loaded by Picasso. A tapped row is passed to the listener together with the adapter's type. Rows
 * read only filteredList. The filter builds a new list from the full list on Filter's worker
 * thread, then swaps it in on the main thread and redraws every row. The night_theme preference is
 * read again on each bind.
 */
package com.fentarel.eva.telegram.adapters

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.fentarel.eva.telegram.R
import com.fentarel.eva.telegram.models.UniversalModel

/**
 * Rows of channels, bots, groups or sticker packs. The shown list starts as the given list itself,
 * so refilling that list and notifying shows the new items, until a filter replaces it.
 */
class SearchAdapter(
    private val list: List<UniversalModel>?,
    private val listener: ItemsAdapterListener,
    private val type: String?,
    private val preferences: SharedPreferences?,
    private val context: Context?
) : RecyclerView.Adapter<SearchAdapter.MyViewHolder>(), Filterable {

    /**
     * A null list throws here, at construction, so the nullable parameter type only moves where
     * that failure happens.
     */
    var filteredList: List<UniversalModel> = list!!

    interface ItemsAdapterListener {
        fun onItemSelected(model: UniversalModel?, type: String?)
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.name)
        var description: TextView = view.findViewById(R.id.description)
        var category: TextView = view.findViewById(R.id.category)
        var sponsored: TextView = view.findViewById(R.id.sponsored_text)
        var thumbnail: ImageView = view.findViewById(R.id.thumbnail)
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder = MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.universal_row, parent, false))

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = filteredList[position]
        holder.name.text = item.name
        holder.description.text = item.description
        holder.category.text = item.category
        // Only the exact string "True" marks a sponsored item
        holder.sponsored.visibility = if (item.ad == "True") View.VISIBLE else View.GONE
        Picasso.get().load(item.image).into(holder.thumbnail)
        // Text colours are only set when night_theme is on. With it off, the colours from
        // universal_row are left as they are.
        if (preferences!!.getBoolean("night_theme", false)) {
            holder.name.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            holder.description.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        // The click captures this bind's item, so a recycled row reports whatever it currently
        // shows.
        holder.itemView.setOnClickListener { listener.onItemSelected(item, type) }
    }

    /**
     * Keeps the items whose name contains the query, ignoring case.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                // Each run filters the full original list, not the previous result, so shortening
                // the query brings items back. For example, "kot" keeps "Learn Kotlin" and "Kotlin
                // Devs". An empty query keeps every item, and a null constraint becomes the text
                // "null".
                results.values = list!!.filter { it.name.toString().contains(constraint.toString(), ignoreCase = true) }
                return results
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                // The unchecked cast holds because performFiltering stores nothing but a
                // List<UniversalModel> in values.
                filteredList = results.values as List<UniversalModel>
                notifyDataSetChanged()
            }
        }
    }
}
