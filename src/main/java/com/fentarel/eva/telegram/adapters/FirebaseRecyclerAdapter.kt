package com.fentarel.eva.telegram.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

/**
 * Shows the children of a query, each read as modelClass and bound by populateViewHolder into a
 * viewHolderClass made by its (View) constructor from the layout. Stays in step with the query
 * until cleanup.
 */
abstract class FirebaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder>(
    private val modelClass: Class<T>,
    private val layout: Int,
    private val viewHolderClass: Class<VH>,
    private val query: Query
) : RecyclerView.Adapter<VH>() {

    private val snapshots = ArrayList<DataSnapshot>()

    private val listener = query.addValueEventListener(object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            snapshots.clear()
            snapshots.addAll(dataSnapshot.children)
            notifyDataSetChanged()
        }

        override fun onCancelled(databaseError: DatabaseError) {}
    })

    /** Stops following the query. */
    fun cleanup() {
        query.removeEventListener(listener)
    }

    abstract fun populateViewHolder(viewHolder: VH, model: T, position: Int)

    override fun getItemCount(): Int {
        return snapshots.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return viewHolderClass.getConstructor(View::class.java).newInstance(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        populateViewHolder(holder, snapshots[position].getValue(modelClass)!!, position)
    }
}
