/*
 * Shows a grid of items of one kind (channel, group, bot or sticker) read from Firebase Realtime
 * Database, and opens a preview screen when one is tapped. onCreate reads the intent extras,
 * builds the grid and a SearchAdapter over the shared itemList, and then calls load (items whose
 * attribute matches a value) or loadAll (every item in a table). The value listener each of these
 * attaches rebuilds itemList on every snapshot and switches between the loader, the not-found
 * layout and the list. The query and listener are kept in fields so that onDestroy can detach
 * them.
 */
package com.fentarel.eva.telegram.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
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

class UniversalActivity : BaseActivity(), SearchAdapter.ItemsAdapterListener {
    // Created once in onCreate and handed to the adapter. Later snapshots clear and refill this
    // same instance rather than replacing it, so the adapter keeps seeing the current data.
    private var itemList: ArrayList<UniversalModel>? = null
    private var mAdapter: SearchAdapter? = null
    private var mLayoutManager: GridLayoutManager? = null
    private var shrinkAnim: ScaleAnimation? = null
    internal var database: FirebaseDatabase = FirebaseDatabase.getInstance()
    // Root reference of the default database. Both load and loadAll build their queries from here.
    private var mDatabaseReference: DatabaseReference = database.reference
    // Set by whichever of load or loadAll runs; onCreate calls exactly one of them. onDestroy uses
    // this pair to remove the listener.
    private var listQuery: Query? = null
    private var listListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_universal)
        val toolbarTitle = intent.getStringExtra("toolbarTitle")
        // attributeName and attributeValue are only used when loadAll is not "True".
        val attributeName = intent.getStringExtra("attributeName")
        val attributeValue = intent.getStringExtra("attributeValue")
        val itemType = intent.getStringExtra("itemType")
        val loadAll = intent.getStringExtra("loadAll")
        shrinkAnim = ScaleAnimation(
            1.15f,
            0.0f,
            1.15f,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        if (universal_recyclerview != null) {
            universal_recyclerview.setHasFixedSize(true)
        }
        val configuration = this.resources.configuration
        // The number of grid columns depends on screen size. XLARGE always gets 2, LARGE gets 1 in
        // portrait and 2 in landscape, and every smaller size gets 1.
        mLayoutManager = if (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                GridLayoutManager(this, 2)
            } else {
                GridLayoutManager(this, 2)
            }
        } else if (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                GridLayoutManager(this, 1)
            } else {
                GridLayoutManager(this, 2)
            }
        } else {
            GridLayoutManager(this, 1)
        }
        itemList = ArrayList<UniversalModel>()
        // The listeners below refill itemList in place and then call notifyDataSetChanged on
        // mAdapter.
        mAdapter = SearchAdapter(itemList, this, itemType, preferences, this)
        universal_recyclerview.layoutManager = mLayoutManager
        universal_recyclerview.itemAnimator = DefaultItemAnimator()
        universal_recyclerview.adapter = mAdapter

        // The match is exact and case-sensitive, so "true" or a missing extra takes the filtered
        // load path. In both branches an unknown or null itemType falls back to channels. For
        // example, itemType "group" reads the path groups/<groups_table>/groups_list.
        if (loadAll != null && loadAll == "True") {
            when (itemType) {
                "channel" -> {
                    loadAll("channel", getString(R.string.channels_table))
                }
                "group" -> {
                    loadAll("group", getString(R.string.groups_table))
                }
                "bot" -> {
                    loadAll("bot", getString(R.string.bots_table))
                }
                "sticker" -> {
                    loadAll("sticker", getString(R.string.stickers_table))
                }
                else -> {
                    loadAll("channel", getString(R.string.channels_table))
                }
            }
        } else {
            when (itemType) {
                "channel" -> {
                    load(attributeName, attributeValue, "channel", getString(R.string.channels_table))
                }
                "group" -> {
                    load(attributeName, attributeValue, "group", getString(R.string.groups_table))
                }
                "bot" -> {
                    load(attributeName, attributeValue, "bot", getString(R.string.bots_table))
                }
                "sticker" -> {
                    load(attributeName, attributeValue, "sticker", getString(R.string.stickers_table))
                }
                else -> {
                    load(attributeName, attributeValue, "channel", getString(R.string.channels_table))
                }
            }
        }
        setSupportActionBar(toolbar)
        this.supportActionBar!!.title = toolbarTitle
        if (this.supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
    }

    // Returns only the children of the list node whose attributeName child equals attributeValue
    // exactly. Each field key is built from the type, so type "bot" reads botName, botLink,
    // botCategory and so on.
    private fun load(
        attributeName: String,
        attributeValue: String,
        type: String,
        tableName: String
    ) {
        // Stickers keep their author in the field other item types use for the description
        var description = type + "Description"
        if (type == "sticker") {
            description = type + "Author"
        }
        // For example, type "sticker" with table value T gives the path stickers/T/stickers_list,
        // and the description comes from stickerAuthor.
        listQuery = mDatabaseReference.child(type + "s").child(tableName).child(type + "s_list")
            .orderByChild(attributeName)
            .equalTo(attributeValue)
        // addValueEventListener delivers the current data once and then again after every change
        // under the query. The listener object it returns is stored so it can be removed later.
        listListener = listQuery!!.addValueEventListener(object : ValueEventListener {
                // On a cancelled read (for example, denied access), the loader is hidden and the
                // not-found layout is shown, while itemList and the adapter are left unchanged.
                override fun onCancelled(databaseError: DatabaseError) {
                    loader.visibility = View.GONE
                    not_found_layout.visibility = View.VISIBLE
                }
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Each snapshot holds the full result, so the list is cleared first. Without
                    // this, every update would append duplicates.
                    itemList!!.clear()
                    for (postSnapshot in dataSnapshot.children) {
                        // A missing child has a null value, and Kotlin's toString on null yields
                        // the text "null". Absent fields therefore reach the model as "null"
                        // rather than as empty strings.
                        val postName = postSnapshot.child(type + "Name").value.toString()
                        val postLink = postSnapshot.child(type + "Link").value.toString()
                        val postCategory = postSnapshot.child(type + "Category").value.toString()
                        val postImage = postSnapshot.child(type + "Image").value.toString()
                        val postDescription =
                            postSnapshot.child(description).value.toString()
                        val postHome = postSnapshot.child(type + "Home").value.toString()
                        val postAd = postSnapshot.child(type + "Ad").value.toString()
                        val postLanguage = postSnapshot.child(type + "Language").value.toString()
                        // The animated flag is read for every type, but onItemSelected forwards it
                        // only for stickers.
                        val postAnimated = postSnapshot.child(type + "Animated").value.toString()
                        val item = UniversalModel(
                            postName, postLink,
                            postCategory, postImage, postDescription, postHome, postAd,
                            postLanguage, postAnimated
                        )
                        itemList!!.add(item)
                    }

                    // If the synthetic lookup of the loader returns null, the whole view update is
                    // skipped, including notifyDataSetChanged, even though itemList has already
                    // been refilled.
                    if (loader != null) {
                        mAdapter!!.notifyDataSetChanged()
                        loader.visibility = View.GONE
                        // An empty result shows the not-found layout instead of the list. The
                        // check reads the adapter's filteredList, not itemList.
                        if (mAdapter!!.filteredList.isEmpty()) {
                            not_found_layout.visibility = View.VISIBLE
                        } else {
                            universal_recyclerview.visibility = View.VISIBLE
                        }
                    }
                }
            })
    }

    // Attaches no ordering or filter, so every child of the list node is loaded. For example, type
    // "channel" reads channels/<channels_table>/channels_list with channelDescription as the
    // description.
    private fun loadAll(type: String, tableName: String) {
        // Stickers keep their author in the field other item types use for the description
        var description = type + "Description"
        if (type == "sticker") {
            description = type + "Author"
        }
        listQuery = mDatabaseReference.child(type + "s").child(tableName).child(type + "s_list")
        listListener = listQuery!!.addValueEventListener(object : ValueEventListener {
                override fun onCancelled(databaseError: DatabaseError) {
                    loader.visibility = View.GONE
                    not_found_layout.visibility = View.VISIBLE
                }
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Same as in load: the listener stays attached until the screen is destroyed,
                    // and each full snapshot replaces the list.
                    itemList!!.clear()
                    for (postSnapshot in dataSnapshot.children) {
                        val postName = postSnapshot.child(type + "Name").value.toString()
                        val postLink = postSnapshot.child(type + "Link").value.toString()
                        val postCategory = postSnapshot.child(type + "Category").value.toString()
                        val postImage = postSnapshot.child(type + "Image").value.toString()
                        val postDescription =
                            postSnapshot.child(description).value.toString()
                        val postHome = postSnapshot.child(type + "Home").value.toString()
                        val postAd = postSnapshot.child(type + "Ad").value.toString()
                        val postLanguage = postSnapshot.child(type + "Language").value.toString()
                        val postAnimated = postSnapshot.child(type + "Animated").value.toString()
                        val item = UniversalModel(
                            postName, postLink,
                            postCategory, postImage, postDescription, postHome, postAd,
                            postLanguage, postAnimated
                        )
                        itemList!!.add(item)
                    }

                    if (loader != null) {
                        mAdapter!!.notifyDataSetChanged()
                        loader.visibility = View.GONE
                        // The check runs after notifyDataSetChanged, the same order used in load.
                        if (mAdapter!!.filteredList.isEmpty()) {
                            not_found_layout.visibility = View.VISIBLE
                        } else {
                            universal_recyclerview.visibility = View.VISIBLE
                        }
                    }
                }
            })
    }

    // Removing the listener here stops Firebase from delivering further snapshots that would touch
    // this screen's views after it is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        listQuery?.removeEventListener(listListener!!)
    }

    // Called back by SearchAdapter when an item is chosen. typeValue decides the target screen:
    // "sticker" goes to SliderPreview, and any other value, null included, goes to Preview.
    override fun onItemSelected(model: UniversalModel?, typeValue: String?) {
        if (typeValue == "sticker") {
            // The sticker branch sends "animated" and no "itemType". The other branch does the
            // reverse.
            val intent = Intent(this, SliderPreview::class.java)
            intent.putExtra("name", model!!.name)
            intent.putExtra("description", model.description)
            intent.putExtra("link", model.link)
            intent.putExtra("image", model.image)
            intent.putExtra("category", model.category)
            // The "editor" extra carries the model's home field, which is read from the <type>Home
            // child.
            intent.putExtra("editor", model.home)
            intent.putExtra("language", model.language)
            intent.putExtra("animated", model.animated)
            startActivity(intent)
        } else {
            val intent = Intent(applicationContext, Preview::class.java)
            intent.putExtra("name", model!!.name)
            intent.putExtra("description", model.description)
            intent.putExtra("link", model.link)
            intent.putExtra("image", model.image)
            intent.putExtra("category", model.category)
            intent.putExtra("editor", model.home)
            intent.putExtra("language", model.language)
            // Passes typeValue on unchanged, so Preview receives the same type string that the
            // adapter reported.
            intent.putExtra("itemType", typeValue)
            startActivity(intent)
        }
    }
}
