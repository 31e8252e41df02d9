/*
 * Shows a grid of stickers read from the Firebase Realtime Database and opens a preview screen
 * when a sticker is tapped. onCreateView builds the list, picks the column count and wires the
 * scroll, button and row-tap listeners, but attaches no data. The adapter is attached in
 * setUserVisibleHint, and only once the view exists and the fragment is visible. onViewCreated
 * replays the current hint, so the load happens whichever of the two comes first. Row taps read
 * their values back from TextViews that the adapter's bind step fills, and onDestroyView cleans up
 * the adapter and clears the load flag so a new view loads again.
 */
package com.fentarel.eva.telegram.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.squareup.picasso.Picasso
import com.fentarel.eva.telegram.R
import com.fentarel.eva.telegram.activities.MainActivity
import com.fentarel.eva.telegram.activities.SliderPreview
import com.fentarel.eva.telegram.activities.UniversalActivity
import com.fentarel.eva.telegram.adapters.FirebaseRecyclerAdapter
import com.fentarel.eva.telegram.listeners.RecyclerTouchListener
import com.fentarel.eva.telegram.models.Sticker
import com.tuyenmonkey.mkloader.MKLoader

class StickersFragment : Fragment() {

    /**
     * Set once the adapter has been attached, so later visibility changes don't rebuild the query.
     * Cleared when the view and its adapter go.
     */
    private var hasLoadedOnce = false

    /**
     * Root of the default database instance, taken when the fragment is constructed; the sticker
     * query in setUserVisibleHint is built from it.
     */
    internal var database: FirebaseDatabase = FirebaseDatabase.getInstance()
    internal var mDatabaseReference: DatabaseReference = database.reference

    /**
     * Assigned in onCreateView and read with !! in the bind step, which can only run after the
     * adapter is attached to a created view.
     */
    private var preferences: SharedPreferences? = null
    /**
     * Chosen in onCreateView from screen size and orientation, then handed to the RecyclerView.
     */
    private var mLayoutManagerStickers: GridLayoutManager? = null

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated without a parent, so the view is not attached here and the fragment manager
        // adds the returned root; the lint warning about the null parent is suppressed above.
        val rootView = inflater.inflate(R.layout.fragment_universal, null)

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerAll)
        val actionButton = rootView.findViewById<Button>(R.id.action_button)

        preferences = PreferenceManager.getDefaultSharedPreferences(activity)

        // Columns by size class and orientation: extra-large gets 3 in portrait or 5 in landscape,
        // large gets 3 or 4, and every other size gets 2 or 4. A normal phone turned to landscape,
        // for example, falls to the last branch and gets 4 columns.
        if (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            mLayoutManagerStickers = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                GridLayoutManager(activity, 3)
            } else {
                GridLayoutManager(activity, 5)
            }
        } else if (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            mLayoutManagerStickers = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                GridLayoutManager(activity, 3)
            } else {
                GridLayoutManager(activity, 4)
            }
        } else {
            mLayoutManagerStickers = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                GridLayoutManager(activity, 2)
            } else {
                GridLayoutManager(activity, 4)
            }
        }

        //Hide/Show stickers fab with the scroll
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The button is shown only while scrolling down with no room left below, since a
                // positive value passed to canScrollVertically checks the downward direction. Any
                // upward scroll, or a downward one with content still below, hides it, so it
                // appears once the user reaches the end of the list.
                if (!(dy > 0 && !recyclerView.canScrollVertically(130))) {
                    actionButton.visibility = View.GONE
                } else {
                    actionButton.visibility = View.VISIBLE
                }
            }
        })

        //Fab action button
        actionButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Opens the full sticker listing. The flags are passed as strings, so loadAll is
                // the text "True" and not a boolean.
                val intent = Intent(activity, UniversalActivity::class.java)
                intent.putExtra("toolbarTitle", getString(R.string.stickers))
                intent.putExtra("loadAll", "True")
                intent.putExtra("itemType", "sticker")
                startActivity(intent)
            }
        })

        recyclerView.setHasFixedSize(true)
        // Taps are handled by RecyclerTouchListener rather than by the adapter, so the sticker's
        // values are read back from the tapped row's views instead of from a model object.
        recyclerView.addOnItemTouchListener(RecyclerTouchListener(activity, object : MainActivity.ClickListener {
            override fun onClick(view: View, position: Int) {
                // Each value is whatever text bindStickerViewHolder put in that row, so any field
                // added to the preview must also be bound into the row layout.
                val name = view.findViewById<TextView>(R.id.name)
                val stickerName = name.text.toString()
                val details = view.findViewById<TextView>(R.id.author)
                val stickerDescription = details.text.toString()
                val link = view.findViewById<TextView>(R.id.link)
                val stickerLink = link.text.toString()
                val imageLink = view.findViewById<TextView>(R.id.imageLink)
                val stickerImage = imageLink.text.toString()
                val category = view.findViewById<TextView>(R.id.category)
                val stickerCategory = category.text.toString()
                val editorChoice = view.findViewById<TextView>(R.id.editor_choice)
                val stickerHome = editorChoice.text.toString()
                val language = view.findViewById<TextView>(R.id.language)
                val stickerLanguage = language.text.toString()
                val animated = view.findViewById<TextView>(R.id.animated)
                val stickerAnimated = animated.text.toString()

                val intent = Intent(activity, SliderPreview::class.java)
                // Extra keys do not all match the view IDs: the author view is sent as
                // description, and editor_choice is sent as editor.
                intent.putExtra("name", stickerName)
                intent.putExtra("description", stickerDescription)
                intent.putExtra("link", stickerLink)
                intent.putExtra("image", stickerImage)
                intent.putExtra("category", stickerCategory)
                intent.putExtra("editor", stickerHome)
                intent.putExtra("language", stickerLanguage)
                intent.putExtra("animated", stickerAnimated)
                startActivity(intent)
            }
        }))

        recyclerView.setLayoutManager(mLayoutManagerStickers)

        return rootView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Loads at most once per view. The view check guards the view!! below, because this hint
        // can arrive before onCreateView; onViewCreated then takes it up again.
        if (view != null && isVisibleToUser && !hasLoadedOnce) {
            // Set before anything else in the block, so every later call skips it until
            // onDestroyView clears the flag.
            hasLoadedOnce = true
            val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerAll)

            // Query
            val query = mDatabaseReference.child("stickers").child(getString(R.string.stickers_table)).child("stickers_list").ref.limitToFirst(20)

            // The adapter is given the model class, the row layout and the holder class, and
            // builds its holders from sticker_layout.
            val adapter = object : FirebaseRecyclerAdapter<Sticker, StickerViewHolder>(Sticker::class.java, R.layout.sticker_layout, StickerViewHolder::class.java, query) {
                override fun populateViewHolder(viewHolder: StickerViewHolder, sticker: Sticker, position: Int) {
                    bindStickerViewHolder(viewHolder, sticker)
                }

                private fun bindStickerViewHolder(viewHolder: StickerViewHolder, sticker: Sticker) {
                    // Looks the loader up in the fragment's view, not in the row, on every bind.
                    // The first bound row hides it, and later binds find it already gone.
                    val mkLoader = view!!.findViewById<MKLoader>(R.id.pb_loading_outer_search)

                    if (mkLoader.visibility == View.VISIBLE) {
                        mkLoader.visibility = View.GONE
                    }

                    // Several of these views carry data only for the tap handler, which reads them
                    // back to build the preview intent.
                    viewHolder.stickerName.text = sticker.stickerName
                    viewHolder.stickerAuthor.text = sticker.stickerAuthor
                    viewHolder.stickerCategory.text = sticker.stickerCategory
                    viewHolder.stickerLink.text = sticker.stickerLink
                    viewHolder.imageLink.text = sticker.stickerImage
                    viewHolder.editorChoice.text = sticker.stickerHome
                    viewHolder.languageView.text = sticker.stickerLanguage
                    viewHolder.animatedView.text = sticker.stickerAnimated

                    // The thumbnail URL is the image link with /1.png appended; a link ending in
                    // /pack, for example, requests /pack/1.png.
                    Picasso.get().load(sticker.stickerImage + "/1.png").into(viewHolder.thumbnail)

                    val drawable: ColorDrawable
                    // Only the exact string "True" marks a sponsored sticker. Null or any other
                    // value, such as "true", gives a transparent background and hides the label.
                    // Both branches set both properties because holders are reused across rows.
                    if (sticker.stickerAd != null && sticker.stickerAd == "True") {
                        drawable = ColorDrawable(resources.getColor(R.color.md_amber_500))
                        viewHolder.sponsored.visibility = View.VISIBLE
                    } else {
                        drawable = ColorDrawable(resources.getColor(android.R.color.transparent))
                        viewHolder.sponsored.visibility = View.GONE
                    }

                    viewHolder.background.background = drawable

                    // The night-theme preference is read on every bind, so a change applies to
                    // rows bound afterwards; otherwise the name takes the author's default colour.
                    if (preferences!!.getBoolean("night_theme", false)) {
                        viewHolder.stickerName.setTextColor(resources.getColor(R.color.white))
                    } else {
                        viewHolder.stickerName.setTextColor(viewHolder.stickerAuthor.textColors)
                    }
                }
            }

            // Attached only here, so the grid stays empty until the fragment is first visible with
            // a view.
            recyclerView.adapter = adapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // userVisibleHint defaults to true, so a fragment that is not placed in a pager loads here
        // as soon as its view exists.
        setUserVisibleHint(userVisibleHint)
    }

    override fun onDestroyView() {
        // Whatever adapter is attached to the list gets cleanup called on it. The nullable cast
        // lets a fragment that never became visible, and so has no adapter, skip the call.
        super.onDestroyView()
        (view!!.findViewById<RecyclerView>(R.id.recyclerAll).adapter as FirebaseRecyclerAdapter<*, *>?)?.cleanup()
        // Cleared after cleanup, so the next view passes the check in setUserVisibleHint and
        // builds a fresh adapter and query.
        hasLoadedOnce = false
    }

    companion object {

        /**
         * Returns a fragment with an empty argument bundle; nothing in this class reads its
         * arguments.
         */
        fun newInstance(): Fragment {
            val fragment = StickersFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * Every ID looked up here must exist in sticker_layout. A missing one throws when the holder
         * is created.
         */
        class StickerViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            /**
             * Each of these properties is assigned in init from the row view, which is why none of
             * them needs to be nullable.
             */
            internal var stickerName: TextView
            internal var stickerLink: TextView
            internal var stickerCategory: TextView
            internal var imageLink: TextView
            internal var stickerAuthor: TextView
            internal var thumbnail: ImageView
            internal var sponsored: TextView
            internal var background: RelativeLayout
            internal var editorChoice: TextView
            internal var languageView: TextView
            internal var animatedView: TextView

            init {
                // The bind step writes each of these views, while the tap handler looks up the
                // same IDs in the row directly rather than going through the holder.
                stickerName = v.findViewById<TextView>(R.id.name)
                stickerLink = v.findViewById<TextView>(R.id.link)
                stickerCategory = v.findViewById<TextView>(R.id.category)
                imageLink = v.findViewById<TextView>(R.id.imageLink)
                stickerAuthor = v.findViewById<TextView>(R.id.author)
                thumbnail = v.findViewById<ImageView>(R.id.thumbnail)
                sponsored = v.findViewById<TextView>(R.id.sponsored_text)
                background = v.findViewById<RelativeLayout>(R.id.background)
                editorChoice = v.findViewById<TextView>(R.id.editor_choice)
                languageView = v.findViewById<TextView>(R.id.language)
                animatedView = v.findViewById<TextView>(R.id.animated)
            }
        }
    }
}
