/*
 * Shows up to 20 group entries read from Firebase Realtime Database in a grid; tapping one opens a
 * preview, and a button at the list's end opens the full list. onCreateView builds the list, the
 * adapter and the grid. onViewCreated replays the visibility hint, so setUserVisibleHint starts
 * loadAll once per view. The live listener then refills the shared groupList and refreshes the
 * adapter. onDestroyView detaches that listener and clears the flag, so the next view loads again.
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
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.fentarel.eva.telegram.R
import com.fentarel.eva.telegram.activities.Preview
import com.fentarel.eva.telegram.activities.UniversalActivity
import com.fentarel.eva.telegram.adapters.SearchAdapter
import com.fentarel.eva.telegram.models.UniversalModel
import com.tuyenmonkey.mkloader.MKLoader

class GroupsFragment : Fragment(), SearchAdapter.ItemsAdapterListener {

    internal var database: FirebaseDatabase = FirebaseDatabase.getInstance()
    private var mDatabaseReference = database.reference

    private var groupList: ArrayList<UniversalModel>? = null
    private var mAdapter: SearchAdapter? = null
    private var preferences: SharedPreferences? = null
    private var mLayoutManagerGroups: GridLayoutManager? = null
    private var loader: MKLoader? = null
    private var hasLoadedOnce = false
    private var listQuery: Query? = null
    private var listListener: ValueEventListener? = null

    /**
     * Reads the path chatType+"s"/tableName/chatType+"s_list" and keeps the first 20 children; for
     * "group" that is groups/<tableName>/groups_list. The description field is
     * chatType+"Description", or "stickerAuthor" when chatType is "sticker".
     */
    private fun loadAll(chatType: String, tableName: String) {
        val descriptionKey = when (chatType) {
            "sticker" -> chatType + "Author"
            else -> chatType + "Description"
        }
        listQuery = mDatabaseReference.child(chatType + "s").child(tableName)
            .child("${chatType}s_list")
            .limitToFirst(20)
        // The listener stays attached and fires with the current data and again on every change.
        // The query and listener are kept in fields so onDestroyView can detach exactly this pair.
        listListener = listQuery!!.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val fullTitle = "Name"
                    val fullLink = "Link"
                    val fullCategory = "Category"
                    val fullImage = "Image"
                    val fullHome = "Home"
                    val fullAd = "Ad"
                    val fullLanguage = "Language"
                    val fullAnimated = "Animated"

                    // Each callback delivers the whole result set, so the list is rebuilt from
                    // empty; without this clear, every update would append duplicates.
                    groupList!!.clear()

                    for (postSnapshot in dataSnapshot.children) {
                        // Child keys are the chatType plus a suffix, e.g. "groupName" and
                        // "groupLink". A missing child gives a null value, which Kotlin's toString
                        // turns into the text "null" rather than failing.
                        val title = postSnapshot.child(chatType + fullTitle).value.toString()
                        val link = postSnapshot.child(chatType + fullLink).value.toString()
                        val category = postSnapshot.child(chatType + fullCategory).value.toString()
                        val image = postSnapshot.child(chatType + fullImage).value.toString()
                        val description = postSnapshot.child(descriptionKey).value.toString()
                        val home = postSnapshot.child(chatType + fullHome).value.toString()
                        val ad = postSnapshot.child(chatType + fullAd).value.toString()
                        val language = postSnapshot.child(chatType + fullLanguage).value.toString()
                        val animated = postSnapshot.child(chatType + fullAnimated).value.toString()

                        val item = UniversalModel(title, link, category, image, description, home, ad, language, animated)
                        groupList!!.add(item)
                    }
                    // The loader stays visible until the first data arrives.
                    if (loader != null) {
                        loader!!.visibility = View.GONE
                    }
                    // The adapter holds this same groupList instance, so one full refresh shows
                    // the rebuilt contents.
                    mAdapter!!.notifyDataSetChanged()
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    // On a cancelled read only the spinner is hidden; whatever the list already
                    // holds stays on screen.
                    loader?.visibility = View.GONE
                }

            })
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The layout is inflated without a parent, which is why the inflate lint warning is
        // suppressed above.
        val rootView = inflater.inflate(R.layout.fragment_universal, null)

        val recyclerMainCat =
            rootView.findViewById<RecyclerView>(R.id.recyclerAll)
        val button = rootView.findViewById<Button>(R.id.action_button)

        preferences = PreferenceManager.getDefaultSharedPreferences(activity)

        groupList = ArrayList()
        // groupList must exist before loadAll runs, because the listener clears and fills it
        // without a null check.
        mAdapter = SearchAdapter(groupList, this, "channel", preferences, activity)
        loader = rootView.findViewById(R.id.pb_loading_outer_search)

        // The mask keeps only the screen size bucket. Large and extra-large screens get 2 columns
        // in landscape and 1 in portrait; every other size gets 1 column.
        val screenLayout = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

        mLayoutManagerGroups = when {
            screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE -> {
                when {
                    resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT -> GridLayoutManager(activity, 1)
                    else -> GridLayoutManager(activity, 2)
                }
            }
            screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE -> {
                when {
                    resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT -> GridLayoutManager(activity, 1)
                    else -> GridLayoutManager(activity, 2)
                }
            }
            else -> GridLayoutManager(activity, 1)
        }

        // Show the action button only while scrolling down at the end of the list
        recyclerMainCat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Only the sign of the argument matters, and a positive value tests downward
                // scrolling. The button therefore appears only on a downward scroll that has
                // reached the bottom, and any other scroll hides it again.
                if (dy > 0 && !recyclerView.canScrollVertically(130)) {
                    button.visibility = View.VISIBLE
                } else {
                    button.visibility = View.GONE
                }
            }
        })

        // Asks UniversalActivity for the full group list, with loadAll "True" and itemType
        // "group".
        button.setOnClickListener {
            val intent = Intent(activity, UniversalActivity::class.java)
            intent.putExtra("toolbarTitle", getString(R.string.groups))
            intent.putExtra("loadAll", "True")
            intent.putExtra("itemType", "group")
            startActivity(intent)
        }

        // Sets the fixed size, layout manager, animator and adapter on the list view before the
        // view is returned.
        recyclerMainCat.setHasFixedSize(true)
        recyclerMainCat.layoutManager = mLayoutManagerGroups
        recyclerMainCat.itemAnimator = DefaultItemAnimator()
        recyclerMainCat.adapter = mAdapter

        return rootView
    }

    /**
     * A null model throws here. The name, description, link, image, category and language go to
     * Preview, with home sent under the "editor" key; ad and animated are not passed.
     */
    override fun onItemSelected(model: UniversalModel?, type: String?) {
        val intent = Intent(activity, Preview::class.java)
        intent.putExtra("name", model!!.name)
        intent.putExtra("description", model.description)
        intent.putExtra("link", model.link)
        intent.putExtra("image", model.image)
        intent.putExtra("category", model.category)
        intent.putExtra("editor", model.home)
        intent.putExtra("language", model.language)
        intent.putExtra("itemType", "group")
        startActivity(intent)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Loads at most once per view, and only once its view and list exist; a hint that comes
        // earlier is taken up again in onViewCreated. Later data arrives through the live listener.
        if (view != null && isVisibleToUser && !hasLoadedOnce) {
            hasLoadedOnce = true
            loadAll("group", getString(R.string.groups_table))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A hint that arrives before the view exists is ignored by setUserVisibleHint, so the
        // current hint is applied again once the view is ready.
        setUserVisibleHint(userVisibleHint)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching stops callbacks from writing to the list and loader after their view is gone.
        // Clearing the flag lets the next view load again.
        listQuery?.removeEventListener(listListener!!)
        hasLoadedOnce = false
    }

    companion object {

        /**
         * Creates the fragment with an empty arguments bundle; nothing is read from it.
         */
        fun newInstance(): Fragment {
            val fragment = GroupsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
