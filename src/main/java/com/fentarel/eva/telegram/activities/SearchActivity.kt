/*
 * Shows search results for one kind of listing pulled from the Firebase Realtime Database.
 * onCreate reads the search text and type from the launching intent, builds the grid, and calls
 * load. load attaches a value listener whose snapshot rebuilds itemList, the list the adapter was
 * built with, then filters the adapter by the search text. Whether the grid or the not-found
 * layout ends up visible depends on that filter result. Clicking an item opens SliderPreview for
 * stickers or Preview for other types, and onDestroy detaches the listener that load stored.
 */
package com.fentarel.eva.telegram.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.fentarel.eva.telegram.R
import com.fentarel.eva.telegram.adapters.SearchAdapter
import com.fentarel.eva.telegram.models.UniversalModel
import kotlinx.android.synthetic.main.activity_universal.*

class SearchActivity : BaseActivity(), SearchAdapter.ItemsAdapterListener {


    private var mAdapter: SearchAdapter? = null
    private var mLayoutManager: GridLayoutManager? = null

    // The root reference is taken when the activity is constructed, so every query in load starts
    // from the database root.
    internal var database: FirebaseDatabase = FirebaseDatabase.getInstance()
    private var mDatabaseReference: DatabaseReference = database.reference
    // This same list instance is handed to the adapter, so it must be changed in place and never
    // reassigned, or the adapter would keep showing the old list.
    private var itemList: ArrayList<UniversalModel>? = null
    private var shrinkAnim: ScaleAnimation? = null
    // The query and its listener are kept so onDestroy can detach exactly the listener that load
    // attached.
    private var listQuery: Query? = null
    private var listListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_universal)
        // Both extras are expected; a missing attributeValue makes the query!! calls below throw.
        // The same text is later used as the filter input and the toolbar title.
        val query = intent.getStringExtra("attributeValue")
        val type = intent.getStringExtra("typeValue")

        shrinkAnim = ScaleAnimation(1.15f, 0.0f, 1.15f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        if (universal_recyclerview != null) {
            universal_recyclerview.setHasFixedSize(true)
        }
        // The grid stays hidden until the filter callback in load finds at least one match.
        universal_recyclerview.visibility = View.GONE
        // Column count depends on screen size and orientation
        mLayoutManager = if (this.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // For example, a large screen gets 1 column in portrait and 2 in landscape, an
            // extra-large screen gets 2 in both, and any other size gets 1.
            if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                GridLayoutManager(this, 2)
            } else {
                GridLayoutManager(this, 2)
            }
        } else if (this.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                GridLayoutManager(this, 1)
            } else {
                GridLayoutManager(this, 2)
            }
        } else {
            GridLayoutManager(this, 1)
        }
        itemList = ArrayList()
        // itemList is the list onDataChange refills before notifying this adapter.
        mAdapter = SearchAdapter(itemList, this, type, this.preferences, this)
        universal_recyclerview.layoutManager = mLayoutManager
        universal_recyclerview.itemAnimator = DefaultItemAnimator()
        universal_recyclerview.adapter = mAdapter
        // Any type other than the four listed, including a missing one, loads the channel table.
        when (type) {
            "channel" -> {
                load(query!!, "channel", getString(R.string.channels_table))
            }
            "group" -> {
                load(query!!, "group", getString(R.string.groups_table))
            }
            "bot" -> {
                load(query!!, "bot", getString(R.string.bots_table))
            }
            "sticker" -> {
                load(query!!, "sticker", getString(R.string.stickers_table))
            }
            else -> {
                load(query!!, "channel", getString(R.string.channels_table))
            }
        }

        setSupportActionBar(toolbar)
        // The toolbar title shows the raw search text.
        supportActionBar!!.title = query
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
    }


    // For listType "bot" the path is bots, then the table name from bots_table, then bots_list,
    // and each child's fields are read as botName, botLink and so on.
    private fun load(input: String, listType: String, dbTable: String) {
        // Stickers store an author where other types store a description
        var authorDescription = listType + "Description"
        if (listType == "sticker") {
            authorDescription = listType + "Author"
        }
        listQuery = mDatabaseReference
                .child(listType + "s")
                .child(dbTable)
                .child(listType + "s_list")
        // addValueEventListener returns the listener it was given; that value is stored so it can
        // be removed later.
        listListener = listQuery!!.addValueEventListener(object : ValueEventListener {
                    // On a cancelled read, the grid stays hidden and only the not-found layout is
                    // shown.
                    override fun onCancelled(databaseError: DatabaseError) {
                        loader.visibility = View.GONE
                        not_found_layout.visibility = View.VISIBLE
                    }

                    // The listener stays attached until the screen is destroyed, so this runs
                    // again on every change under the path; clearing first rebuilds the list
                    // instead of appending duplicates.
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        itemList!!.clear()
                        for (postSnapshot in dataSnapshot.children) {
                            // A field missing from a child has a null value, and calling toString
                            // on that null gives the text "null" instead of throwing.
                            itemList!!.add(
                                    UniversalModel(
                                            postSnapshot.child(listType + "Name").value.toString(),
                                            postSnapshot.child(listType + "Link").value.toString(),
                                            postSnapshot.child(listType + "Category").value.toString(),
                                            postSnapshot.child(listType + "Image").value.toString(),
                                            postSnapshot.child(authorDescription).value.toString(),
                                            postSnapshot.child(listType + "Home").value.toString(),
                                            postSnapshot.child(listType + "Ad").value.toString(),
                                            postSnapshot.child(listType + "Language").value.toString(),
                                            postSnapshot.child(listType + "Animated").value.toString()
                                    )
                            )
                        }
                        // If the loader view cannot be found, the refreshed data is not shown and
                        // no filtering runs for this snapshot.
                        if (loader != null) {
                            mAdapter!!.notifyDataSetChanged()
                            // Results appear in two steps: after 500 ms the loader hides and the
                            // filter starts, then once filtering has finished filteredList decides
                            // the view.
                            Handler().postDelayed({
                                loader.visibility = View.GONE
                                // The lambda is the filter's completion callback, so filteredList
                                // already holds the matches for input when it runs.
                                mAdapter!!.filter.filter(input) {
                                    if (mAdapter!!.filteredList.isEmpty()) {
                                        not_found_layout.visibility = View.VISIBLE
                                    } else {
                                        universal_recyclerview.visibility = View.VISIBLE
                                    }
                                }
                            }, 500)
                        }
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the listener stops later database changes from calling onDataChange and
        // touching the views of a finished screen.
        listQuery?.removeEventListener(listListener!!)
    }

    // Stickers go to SliderPreview without an itemType extra; every other type goes to Preview
    // with typeValue passed as itemType. In both cases the model's home value travels under the
    // "editor" key.
    override fun onItemSelected(model: UniversalModel?, typeValue: String?) {
        if (typeValue == "sticker") {
            val i = Intent(this, SliderPreview::class.java)
            i.putExtra("name", model!!.name)
            i.putExtra("description", model.description)
            i.putExtra("link", model.link)
            i.putExtra("image", model.image)
            i.putExtra("category", model.category)
            i.putExtra("editor", model.home)
            i.putExtra("language", model.language)
            startActivity(i)
        } else {
            val intent = Intent(applicationContext, Preview::class.java)
            intent.putExtra("name", model!!.name)
            intent.putExtra("description", model.description)
            intent.putExtra("link", model.link)
            intent.putExtra("image", model.image)
            intent.putExtra("category", model.category)
            intent.putExtra("editor", model.home)
            intent.putExtra("language", model.language)
            intent.putExtra("itemType", typeValue)
            startActivity(intent)
        }
    }
}
