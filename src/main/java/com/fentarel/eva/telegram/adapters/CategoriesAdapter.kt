/*
 * Binds a fixed list of Category items to RecyclerView rows, showing each category's name and
 * loading its categoryImage into the row thumbnail. Rows are inflated from category_row. The
 * holder looks up both views once, so binding only sets their contents.
 */
package com.fentarel.eva.telegram.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.fentarel.eva.telegram.R
import com.fentarel.eva.telegram.models.Category

class CategoriesAdapter(categories: List<Category>) : RecyclerView.Adapter<CategoriesAdapter.MyViewHolder>() {
    val categoriesList: List<Category> = categories

    override fun getItemCount(): Int {
        return categoriesList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.name)
        var img: ImageView = view.findViewById(R.id.thumbnail)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesAdapter.MyViewHolder = MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.category_row, parent, false))

    override fun onBindViewHolder(holder: CategoriesAdapter.MyViewHolder, position: Int) {
        val category = categoriesList[position]
        holder.name.text = category.categoryName
        // The network policies skip reading and writing the disk cache, so each bind requests the
        // image again; into() on a recycled holder replaces its earlier request.
        Picasso.get().load(category.categoryImage).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(holder.img)
    }
}
