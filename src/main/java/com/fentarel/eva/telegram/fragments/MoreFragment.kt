/*
 * Builds a screen with three parts: a banner read live from Firebase Realtime Database, a
 * horizontal strip of four category shortcuts, and a vertical menu of five rows. onCreateView
 * inflates the layout, fills both lists, attaches a value listener to one banner node and sets the
 * click handlers, and onDestroyView detaches that same listener. The banner callback writes the
 * node's link into the link field, which the banner click handler later reads to open a web view.
 * Strip taps open a category list for one item type, while menu taps change the hosting activity's
 * ViewPager page or open settings.
 */
package com.fentarel.eva.telegram.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.flaviofaria.kenburnsview.KenBurnsView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso
import com.fentarel.eva.telegram.R
import com.fentarel.eva.telegram.activities.CategoriesList
import com.fentarel.eva.telegram.activities.MainActivity
import com.fentarel.eva.telegram.activities.SettingsActivity
import com.fentarel.eva.telegram.activities.UniversalActivity
import com.fentarel.eva.telegram.activities.WebViewTemplate
import com.fentarel.eva.telegram.adapters.ItemRecyclerViewAdapter
import com.fentarel.eva.telegram.adapters.MenuHorizontalAdapter
import com.fentarel.eva.telegram.listeners.RecyclerTouchListener
import com.fentarel.eva.telegram.models.ModelHorizontal
import com.fentarel.eva.telegram.models.ModelMain
import com.tuyenmonkey.mkloader.MKLoader

/**
 * Takes no arguments, so every instance shows the same content; all state comes from resources and
 * the database node.
 */
class MoreFragment : Fragment() {

    /**
     * Stays null until the first banner snapshot arrives, and the banner click handler uses that
     * null to ignore taps made before loading.
     */
    internal var link: String? = null
    private lateinit var mLayoutManagerChannels: GridLayoutManager
    internal var database: FirebaseDatabase = FirebaseDatabase.getInstance()
    private lateinit var preferences: SharedPreferences
    /**
     * Query and listener are kept together so onDestroyView can remove exactly the listener that
     * was added to this query.
     */
    private var bannerQuery: Query? = null
    private var bannerListener: ValueEventListener? = null

    companion object {
        /**
         * Attaches an empty arguments bundle; nothing in this class reads it.
         */
        fun newInstance(): Fragment {
            val fragment = MoreFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the layout's own root layout_* attributes are not
        // applied; the lint annotation above silences the warning about this.
        val rootView = inflater.inflate(R.layout.more_fragment, null)
        preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        val title = rootView.findViewById<TextView>(R.id.title)
        val description = rootView.findViewById<TextView>(R.id.description)
        val mainPage = rootView.findViewById<RelativeLayout>(R.id.main_page)
        val loadingScreen = rootView.findViewById<MKLoader>(R.id.loading_screen)
        val imageView = rootView.findViewById<KenBurnsView>(R.id.ken_burns_view)
        val menuHorizontal = rootView.findViewById<RecyclerView>(R.id.recyclerViewProperty)
        // Each list gets its layout manager first, then its adapter and touch listener.
        setUpHorizontalRecyclerView(menuHorizontal)
        populateHorizontalRecyclerView(menuHorizontal)

        val editorMenu = rootView.findViewById<RecyclerView>(R.id.editor_choice_menu)
        val moreButton = rootView.findViewById<TextView>(R.id.view_more_button)
        // Listens on viewpager/<channel_viewpager>/1 until the view is destroyed, so the banner is
        // rewritten on every change to that node, not just on the first load.
        bannerQuery = FirebaseDatabase.getInstance().getReference().child("viewpager").child(getString(R.string.channel_viewpager)).child("1")
        // addValueEventListener returns the listener it was given, which is stored so it can be
        // removed later.
        bannerListener = bannerQuery!!.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Only the first snapshot actually hides the loader; later updates find it already
                // gone.
                if (loadingScreen.visibility == View.VISIBLE) {
                    loadingScreen.visibility = View.GONE
                }
                // The node must hold name, link, description and image children, because a missing
                // child yields a null value and the !! then throws inside the callback.
                title.text = dataSnapshot.child("name").value!!.toString()
                link = dataSnapshot.child("link").value!!.toString()
                description.text = dataSnapshot.child("description").value!!.toString()
                // Picasso loads the image URL asynchronously, so text fields may update before the
                // picture appears.
                Picasso.get().load(dataSnapshot.child("image").value!!.toString()).into(imageView)
            }

            // On cancellation only the loader is hidden; the banner keeps its inflated text and
            // link stays null, so banner taps do nothing.
            override fun onCancelled(databaseError: DatabaseError) {
                loadingScreen.visibility = View.GONE
            }
        })

        mainPage.setOnClickListener {
            // Passes the stored link plus the title currently shown, so a later database change is
            // reflected in what is opened.
            if (link != null && title != null) {
                val webIntent = Intent(activity, WebViewTemplate::class.java)
                webIntent.putExtra("loading_link", link)
                webIntent.putExtra("title", title.text.toString())
                startActivity(webIntent)
            }
        }

        // Opens the generic list screen with a filter of channelHome equal to the string "True"
        // and item type "channel", titled with the editor choice label.
        moreButton.setOnClickListener {
            val intent = Intent(activity, UniversalActivity::class.java)
            intent.putExtra("toolbarTitle", this@MoreFragment.getString(R.string.editor_choice))
            intent.putExtra("attributeName", "channelHome")
            intent.putExtra("attributeValue", "True")
            intent.putExtra("itemType", "channel")
            startActivity(intent)
        }
        mLayoutManagerChannels = GridLayoutManager(activity, 1)
        // Lets this list move with the surrounding scrolling container instead of scrolling by
        // itself.
        editorMenu.isNestedScrollingEnabled = false
        setUpRecyclerView(editorMenu)
        populateRecyclerView(editorMenu)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the listener stops later database changes from writing into views of a
        // destroyed hierarchy; bannerListener is set in the same step as bannerQuery, so it is
        // non-null whenever the query is.
        bannerQuery?.removeEventListener(bannerListener!!)
    }

    private fun setUpRecyclerView(editorRecycler: RecyclerView) {
        // Tells RecyclerView that adapter content changes will not change the list's own size,
        // which lets it skip some layout passes.
        editorRecycler.setHasFixedSize(true)
        editorRecycler.layoutManager = LinearLayoutManager(activity)
    }

    /**
     * The order of these five rows is what the positions in the click handler below refer to, so
     * adding or reordering rows means updating that handler too.
     */
    private fun populateRecyclerView(editorRecycler: RecyclerView) {
        val modelMainList = ArrayList<ModelMain>()
        modelMainList.add(
            ModelMain(
                getString(R.string.channels),
                ResourcesCompat.getDrawable(resources, R.drawable.delta_white, null),
                R.color.first_circle
            )
        )
        modelMainList.add(
            ModelMain(
                getString(R.string.bots),
                ResourcesCompat.getDrawable(resources, R.drawable.robot_white, null),
                R.color.second_circle
            )
        )
        modelMainList.add(
            ModelMain(
                getString(R.string.groups),
                ResourcesCompat.getDrawable(resources, R.drawable.groups_white, null),
                R.color.third_circle
            )
        )
        modelMainList.add(
            ModelMain(
                getString(R.string.stickers),
                ResourcesCompat.getDrawable(resources, R.drawable.sticker_white, null),
                R.color.fourth_circle
            )
        )
        // The fifth row uses the app's primary colour instead of one of the four circle colours.
        modelMainList.add(
            ModelMain(
                getString(R.string.action_settings),
                ResourcesCompat.getDrawable(resources, R.drawable.settings, null),
                R.color.colorPrimary
            )
        )

        // The adapter receives the finished list; no rows are added afterwards.
        val adapter = ItemRecyclerViewAdapter(modelMainList)
        editorRecycler.adapter = adapter

        // The touch listener reports the tapped row position, which is matched against the list
        // order built above.
        editorRecycler.addOnItemTouchListener(
            RecyclerTouchListener(
                activity,
                object : MainActivity.ClickListener {
                    override fun onClick(view: View, position: Int) {
                        // Menu rows switch the main pager; groups and stickers map to pages 4 and 3
                        when (position) {
                            // The cast requires the fragment to be hosted by MainActivity, whose
                            // layout must contain view_pager; any other host throws a
                            // ClassCastException here.
                            0 -> {
                                val viewPager =
                                    (activity as MainActivity).findViewById<ViewPager>(R.id.view_pager)
                                viewPager.currentItem = 1
                            }
                            1 -> {
                                val viewPager =
                                    (activity as MainActivity).findViewById<ViewPager>(R.id.view_pager)
                                viewPager.currentItem = 2
                            }
                            2 -> {
                                val viewPager =
                                    (activity as MainActivity).findViewById<ViewPager>(R.id.view_pager)
                                viewPager.currentItem = 4
                            }
                            3 -> {
                                val viewPager =
                                    (activity as MainActivity).findViewById<ViewPager>(R.id.view_pager)
                                viewPager.currentItem = 3
                            }
                            // Position 4 is the settings row, the only menu row that starts a new
                            // activity instead of switching pages.
                            4 -> {
                                val settingsIntent =
                                    Intent(activity, SettingsActivity::class.java)
                                startActivity(settingsIntent)
                            }
                        }
                    }
                })
        )
    }

    private fun setUpHorizontalRecyclerView(propertyRecyclerView: RecyclerView) {
        // Uses the same fixed-size hint as the vertical menu, with a horizontal, non-reversed
        // linear layout.
        propertyRecyclerView.setHasFixedSize(true)
        propertyRecyclerView.layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
    }

    /**
     * Builds four chips whose order matches the positions handled in the click listener below,
     * reusing categoryName and drawable for each item.
     */
    private fun populateHorizontalRecyclerView(propertyRecyclerView: RecyclerView) {
        val modelHorizontalList = ArrayList<ModelHorizontal>()
        var categoryName = getString(R.string.channels)
        var drawable = ResourcesCompat.getDrawable(resources, R.drawable.delta_white, null)
        modelHorizontalList.add(
            ModelHorizontal(
                categoryName,
                R.color.first_circle,
                drawable
            )
        )

        categoryName = getString(R.string.bots)
        drawable = ResourcesCompat.getDrawable(resources, R.drawable.robot_white, null)
        modelHorizontalList.add(
            ModelHorizontal(
                categoryName,
                R.color.second_circle,
                drawable
            )
        )

        categoryName = getString(R.string.groups)
        drawable = ResourcesCompat.getDrawable(resources, R.drawable.groups_white, null)
        modelHorizontalList.add(
            ModelHorizontal(
                categoryName,
                R.color.third_circle,
                drawable
            )
        )

        categoryName = getString(R.string.stickers)
        drawable = ResourcesCompat.getDrawable(resources, R.drawable.sticker_white, null)
        modelHorizontalList.add(
            ModelHorizontal(
                categoryName,
                R.color.fourth_circle,
                drawable
            )
        )

        val adapter = MenuHorizontalAdapter(modelHorizontalList)
        propertyRecyclerView.adapter = adapter

        propertyRecyclerView.addOnItemTouchListener(
            RecyclerTouchListener(
                activity!!,
                object : MainActivity.ClickListener {
                    // Each chip opens CategoriesList with an itemType string; for example, tapping
                    // the third chip gives position 2 and itemType "group". Positions above 3
                    // match no branch and do nothing.
                    override fun onClick(view: View, position: Int) {
                        val afterClickIntent: Intent
                        var itemType: String
                        when (position) {
                            0 -> {
                                afterClickIntent =
                                    Intent(activity, CategoriesList::class.java)
                                itemType = "channel"
                                afterClickIntent.putExtra("itemType", itemType)
                                startActivity(afterClickIntent)
                            }
                            1 -> {
                                afterClickIntent =
                                    Intent(activity, CategoriesList::class.java)
                                itemType = "bot"
                                afterClickIntent.putExtra("itemType", itemType)
                                startActivity(afterClickIntent)
                            }
                            2 -> {
                                afterClickIntent =
                                    Intent(activity, CategoriesList::class.java)
                                itemType = "group"
                                afterClickIntent.putExtra("itemType", itemType)
                                startActivity(afterClickIntent)
                            }
                            3 -> {
                                afterClickIntent =
                                    Intent(activity, CategoriesList::class.java)
                                itemType = "sticker"
                                afterClickIntent.putExtra("itemType", itemType)
                                startActivity(afterClickIntent)
                            }
                        }
                    }
                })
        )
    }

}
