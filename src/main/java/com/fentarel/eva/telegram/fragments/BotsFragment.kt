/*
 * Shows a grid of bot entries read from the Firebase Realtime Database and lets the user open one
 * in Preview or open UniversalActivity for the full list. onCreateView builds the adapter, the
 * column count and the scroll-driven button. The database load waits until the page is visible and
 * has a view; setUserVisibleHint and onViewCreated both check this through hasLoadedOnce. loadAll
 * attaches a value listener that rebuilds botList on every change and refreshes the adapter, and
 * onDestroyView detaches that listener and clears the flag so a new view loads again.
 */
package com.fentarel.eva.telegram.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.fentarel.eva.telegram.R
import com.fentarel.eva.telegram.activities.Preview
import com.fentarel.eva.telegram.activities.UniversalActivity
import com.fentarel.eva.telegram.adapters.SearchAdapter
import com.fentarel.eva.telegram.models.UniversalModel
import com.tuyenmonkey.mkloader.MKLoader

@Suppress("UsePropertyAccessSyntax")
class BotsFragment : Fragment(), SearchAdapter.ItemsAdapterListener {

    internal var database: FirebaseDatabase = FirebaseDatabase.getInstance()
    internal var mDatabaseReference: DatabaseReference = database.reference
    private var mAdapter: SearchAdapter? = null
    /**
     * Backing list shared with mAdapter; the listener mutates it in place and then notifies the
     * adapter, so it must stay the same instance that was handed to SearchAdapter.
     */
    private var botList: ArrayList<UniversalModel>? = null
    private var mLayoutManagerBots: GridLayoutManager? = null
    /**
     * Set only once a load has actually started, so later visibility changes do not attach another
     * database listener. Cleared when the view and its listener go.
     */
    private var hasLoadedOnce = false
    /**
     * The live query and its listener are kept together so onDestroyView can detach exactly the
     * listener that loadAll attached.
     */
    private var listQuery: Query? = null
    private var listListener: ValueEventListener? = null
    /**
     * Taken from the current view in onCreateView and hidden once the first result or an error
     * arrives.
     */
    private var loader: MKLoader? = null
    private var preferences: SharedPreferences? = null

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_universal, null)
        val recyclerMain = rootView.findViewById<RecyclerView>(R.id.recyclerAll)
        val button = rootView.findViewById<Button>(R.id.action_button)
        preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        // A fresh list and adapter are made for every new view, so entries shown in an earlier
        // view are not carried over.
        botList = ArrayList()
        mAdapter = SearchAdapter(botList, this, "channel", preferences, activity)
        loader = rootView.findViewById<MKLoader>(R.id.pb_loading_outer_search)

        // Column count depends on screen size class and orientation: extra-large and large screens
        // get 2 columns in landscape and 1 in portrait, and every other size gets 1.
        val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        when (screenSize) {
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mLayoutManagerBots = GridLayoutManager(activity, 1)
            } else {
                mLayoutManagerBots = GridLayoutManager(activity, 2)
            }
            Configuration.SCREENLAYOUT_SIZE_LARGE -> if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mLayoutManagerBots = GridLayoutManager(activity, 1)
            } else {
                mLayoutManagerBots = GridLayoutManager(activity, 2)
            }
            else -> mLayoutManagerBots = GridLayoutManager(activity, 1)
        }
        // The "show all" button appears only once the list is scrolled down to its end
        recyclerMain.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The button is hidden on each scroll event and shown again only when moving
                // downward while the list can no longer scroll down, so any upward scroll hides
                // it.
                button.visibility = View.GONE
                if(dy > 0 && !recyclerView.canScrollVertically(130)){
                    button.visibility=View.VISIBLE
                }
            }
        })
        button.setOnClickListener {
            val intent = Intent(activity, UniversalActivity::class.java)
            intent.putExtra("toolbarTitle", getString(R.string.bots))
            // Sent as the String "True", not as a Boolean extra.
            intent.putExtra("loadAll", "True")
            intent.putExtra("itemType", "bot")
            startActivity(intent)
        }
        recyclerMain.setHasFixedSize(true)
        recyclerMain.layoutManager = mLayoutManagerBots
        recyclerMain.itemAnimator = DefaultItemAnimator()
        recyclerMain.adapter = mAdapter
        return rootView
    }

    override fun onItemSelected(universalModel: UniversalModel?, type: String?) {
        val intent = Intent(activity, Preview::class.java)
        // The model must not be null, because the !! throws before any extra is put. The home
        // field travels under the key "editor", and the ad and animated fields are not passed on.
        intent.putExtra("name", universalModel!!.name)
        intent.putExtra("description", universalModel.description)
        intent.putExtra("link", universalModel.link)
        intent.putExtra("image", universalModel.image)
        intent.putExtra("category", universalModel.category)
        intent.putExtra("editor", universalModel.home)
        intent.putExtra("language", universalModel.language)
        intent.putExtra("itemType", "bot")
        startActivity(intent)
    }

    private fun loadAll(type: String, lang: String) {
        // Picks the detail field: for type "bot" this is "botDescription", and only the sticker
        // type reads "stickerAuthor" instead.
        var path = "${type}Description"
        if(type =="sticker") {
            path = "${type}Author"
        }
        // For type "bot" the path is bots/<lang>/bots_list, and at most the first 30 children in
        // the query's default order are returned.
        listQuery = mDatabaseReference.child(type + "s").child(lang).child("${type}s_list")
                .limitToFirst(30)
        listListener = listQuery!!.addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // The listener receives the whole result each time the data changes, so
                        // the list is cleared and rebuilt rather than appended to.
                        botList!!.clear()
                        for (postSnapshot in dataSnapshot.children) {
                            // A missing child has a null value, and Kotlin's toString on null
                            // yields the text "null", so absent fields become that string instead
                            // of failing.
                            botList!!.add(UniversalModel(
                                    postSnapshot.child(type + "Name").value.toString(),
                                    postSnapshot.child(type + "Link").value.toString(),
                                    postSnapshot.child(type + "Category").value.toString(),
                                    postSnapshot.child(type + "Image").value.toString(),
                                    postSnapshot.child(path).value.toString(),
                                    postSnapshot.child(type + "Home").value.toString(),
                                    postSnapshot.child(type + "Ad").value.toString(),
                                    postSnapshot.child(type + "Language").value
                                            .toString(),
                                    postSnapshot.child(type + "Animated").value.toString()))
                        }
                        if (loader != null) {
                            loader!!.visibility = View.GONE
                        }
                        mAdapter!!.notifyDataSetChanged()
                    }
                    // On failure the spinner is hidden and the list keeps whatever it already
                    // held.
                    override fun onCancelled(error: DatabaseError) {
                        loader?.visibility = View.GONE
                    }
                })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // If the hint arrives before the view exists, the flag stays unset, and onViewCreated
        // retries the load.
        if (view != null && isVisibleToUser && !hasLoadedOnce) {
            hasLoadedOnce = true
            // The language segment of the database path comes from a string resource.
            val lang = getString(R.string.bots_table)
            loadAll("bot", lang)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-applies the current hint now that the view is non-null, starting the load if the page
        // was already visible.
        setUserVisibleHint(userVisibleHint)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // If no load ever started, listQuery is null and the safe call skips the whole call,
        // including the listListener!! argument. Resetting the flag lets the next created view
        // load again.
        listQuery?.removeEventListener(listListener!!)
        hasLoadedOnce = false
    }

    companion object {
        /**
         * Attaches an empty argument Bundle; nothing in this class reads the arguments.
         */
        fun newInstance(): Fragment {
            val botsFragment = BotsFragment()
            botsFragment.arguments = Bundle()
            return botsFragment
        }
    }
}
