/*
 * Shows a grid of channel entries from the Firebase Realtime Database; tapping an entry opens
 * Preview, and a button revealed by scrolling opens UniversalActivity for the full list.
 * onCreateView builds the adapter and layout, then starts loadAll directly, passing the new root
 * view so the listener can hide that view's spinner. The listener rebuilds channelList on every
 * data change and refreshes mAdapter, which holds the same list. onDestroyView detaches the
 * listener kept in listQuery and listListener.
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

class ChannelsFragment : Fragment(), SearchAdapter.ItemsAdapterListener {

    internal var database: FirebaseDatabase = FirebaseDatabase.getInstance()
    internal var mDatabaseReference: DatabaseReference = database.reference
    private var mAdapter: SearchAdapter? = null
    /**
     * Shared with mAdapter and mutated in place by the listener before each notifyDataSetChanged.
     */
    private var channelList: ArrayList<UniversalModel>? = null
    private var mLayoutManagerChannels: GridLayoutManager? = null
    private var preferences: SharedPreferences? = null
    /**
     * Hold the most recent query and listener so onDestroyView can detach them; each loadAll call
     * overwrites both.
     */
    private var listQuery: Query? = null
    private var listListener: ValueEventListener? = null

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_universal, null)
        val recyclerMain = rootView.findViewById<RecyclerView>(R.id.recyclerAll)
        val button = rootView.findViewById<Button>(R.id.action_button)
        preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        // A fresh list and adapter are made for every new view, so entries from an earlier view
        // are not carried over.
        channelList = ArrayList()
        mAdapter = SearchAdapter(channelList, this, "channel", preferences, activity)

        // Extra-large screens get 2 columns in either orientation, large screens get 2 in
        // landscape and 1 in portrait, and all other sizes get 1.
        val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        when (screenSize) {
            Configuration.SCREENLAYOUT_SIZE_XLARGE -> if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mLayoutManagerChannels = GridLayoutManager(activity, 2)
            } else {
                mLayoutManagerChannels = GridLayoutManager(activity, 2)
            }
            Configuration.SCREENLAYOUT_SIZE_LARGE -> if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mLayoutManagerChannels = GridLayoutManager(activity, 1)
            } else {
                mLayoutManagerChannels = GridLayoutManager(activity, 2)
            }
            else -> mLayoutManagerChannels = GridLayoutManager(activity, 1)
        }
        // The "show all" button appears only once the list is scrolled down to its end
        recyclerMain.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The button is hidden on each scroll event and shown again only when moving
                // downward while the list can no longer scroll down.
                button.visibility = View.GONE
                if(dy > 0 && !recyclerView.canScrollVertically(130)){
                    button.visibility = View.VISIBLE
                }
            }
        })
        button.setOnClickListener {
            val intent = Intent(activity, UniversalActivity::class.java)
            intent.putExtra("toolbarTitle", getString(R.string.channels))
            // Sent as the String "True", not as a Boolean extra.
            intent.putExtra("loadAll", "True")
            intent.putExtra("itemType", "channel")
            startActivity(intent)
        }
        recyclerMain.setHasFixedSize(true)
        recyclerMain.layoutManager = mLayoutManagerChannels
        recyclerMain.itemAnimator = DefaultItemAnimator()
        recyclerMain.adapter = mAdapter
        val lang = getString(R.string.channels_table)
        // Loading starts each time the view is created, not when the page becomes visible, and
        // each call attaches its own listener to the query until the view is destroyed.
        loadAll("channel", lang, rootView)

        return rootView
    }

    override fun onItemSelected(universalModel: UniversalModel?, type: String?) {
        val intent = Intent(activity, Preview::class.java)
        // The model must not be null, because the !! throws before any extra is put. The home
        // field goes out under the key "editor", and the ad and animated fields are not passed on.
        intent.putExtra("name", universalModel!!.name)
        intent.putExtra("description", universalModel.description)
        intent.putExtra("link", universalModel.link)
        intent.putExtra("image", universalModel.image)
        intent.putExtra("category", universalModel.category)
        intent.putExtra("editor", universalModel.home)
        intent.putExtra("language", universalModel.language)
        intent.putExtra("itemType", "channel")
        startActivity(intent)
    }

    private fun loadAll(type: String, lang: String, rootView: View){
        // Looked up from the view passed in and captured by the listener, so each listener hides
        // the spinner of the view it was created for.
        val loader = rootView.findViewById<MKLoader?>(R.id.pb_loading_outer_search)
        // For type "channel" this reads "channelDescription"; only the sticker type uses
        // "stickerAuthor".
        var path = "${type}Description"
        if(type =="sticker") {
            path = "${type}Author"
        }
        // For type "channel" this reads channels/<lang>/channels_list, limited to the first 40
        // children in the query's default order.
        listQuery = mDatabaseReference.child(type + "s").child(lang).child("${type}s_list")
                .limitToFirst(40)
        listListener = listQuery!!.addValueEventListener(object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        // Each data change delivers the full result, so the list is cleared and
                        // rebuilt instead of appended to.
                        channelList!!.clear()
                        for (postSnapshot in dataSnapshot.children) {
                            // Missing children have null values, which Kotlin's toString turns
                            // into the text "null" rather than throwing.
                            channelList!!.add(UniversalModel(
                                    postSnapshot.child(type + "Name").value.toString(),
                                    postSnapshot.child(type + "Link").value.toString(),
                                    postSnapshot.child(type + "Category").value.toString(),
                                    postSnapshot.child(type + "Image").value.toString(),
                                    postSnapshot.child(path).value.toString(),
                                    postSnapshot.child(type + "Home").value.toString(),
                                    postSnapshot.child(type + "Ad").value.toString(),
                                    postSnapshot.child(type + "Language").value.toString(),
                                    postSnapshot.child(type + "Animated").value.toString()))
                        }
                        loader?.visibility = View.GONE
                        mAdapter!!.notifyDataSetChanged()
                    }
                    override fun onCancelled(error: DatabaseError) {
                        // On failure only the spinner is hidden, and the list keeps its previous
                        // contents.
                        loader?.visibility = View.GONE
                    }
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listener so later database updates no longer reach the list and spinner of
        // the destroyed view.
        listQuery?.removeEventListener(listListener!!)
    }

    companion object {
        fun newInstance(): Fragment {
            // Attaches an empty argument Bundle; this class never reads its arguments.
            val channelsFragment = ChannelsFragment()
            channelsFragment.arguments = Bundle()
            return channelsFragment
        }
    }
}
