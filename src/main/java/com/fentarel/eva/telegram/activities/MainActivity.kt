/*
 * Runs the main screen: a five-page tabbed pager of fragments, a search panel that opens with a
 * circular reveal, and launch-count prompts. onCreate wires the adapter to the ViewPager, then the
 * TabLayout to the pager, then tints the tab icons; the icons need the tabs that
 * setupWithViewPager creates. The search panel is inflated from a ViewStub on first use, and
 * searchInitialized guards that one-time inflation. isSearchOpened is true from openSearch until
 * closeSearch's collapse animation ends, and onBackPressed reads it to choose between closing
 * search and the exit dialog.
 */
package com.fentarel.eva.telegram.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewStub
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SearchView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.fentarel.eva.telegram.R
import com.fentarel.eva.telegram.fragments.BotsFragment
import com.fentarel.eva.telegram.fragments.ChannelsFragment
import com.fentarel.eva.telegram.fragments.GroupsFragment
import com.fentarel.eva.telegram.fragments.MoreFragment
import com.fentarel.eva.telegram.fragments.StickersFragment
import com.fentarel.eva.telegram.lovely.LovelyStandardDialog
import com.fentarel.eva.telegram.utils.SnackbarHelper

import io.codetail.widget.RevealFrameLayout

class MainActivity : BaseActivity(), View.OnClickListener {
    private var searchLayout: RevealFrameLayout? = null
    private var searchCard: CardView? = null
    private var searchView: SearchView? = null
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    private var searchLoading: ProgressBar? = null
    private var filterLayout: LinearLayout? = null
    /**
     * Set true in openSearch and false only in the collapse listener, so it stays true during the
     * 200 ms closing animation.
     */
    internal var isSearchOpened: Boolean = false
    /**
     * Guards initializeSearch, because a ViewStub can be inflated only once; afterwards the stub
     * is gone from the hierarchy.
     */
    private var searchInitialized: Boolean = false
    private var menu: Menu? = null
    private var searchReceiver: BroadcastReceiver? = null

    /**
     * Builds a three-button dialog: positive opens the store listing, negative opens the support
     * link from resources, and neutral dismisses.
     */
    private fun initRate() {
        val rateDialog = LovelyStandardDialog(this)
        rateDialog.setButtonsColorRes(R.color.colorPrimary)
        rateDialog.setIcon(R.drawable.love_donation)
        rateDialog.setTitle(R.string.rate_hello)
        rateDialog.setMessage(R.string.rate_more)
        rateDialog.setPositiveButton(R.string.ok) { view: View ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fentarel.eva.telegram")))
        }
        rateDialog.setNegativeButton(R.string.feedback) { view: View ->
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.eva_support))))
        }
        rateDialog.setNeutralButton(R.string.later, null)
        rateDialog.show()
    }

    /**
     * Shows an indefinite snackbar once per install: the "new_41" flag defaults to true, and it is
     * written false right after the snackbar is shown. Its action opens WebViewTemplate with the
     * update link and the snackbar text as the title.
     */
    private fun initUpdated() {
        val sp = getPreferences()

        if (sp!!.getBoolean("new_41", true)) {
            val text = getString(R.string.app_name) + " " + "The End"
            val snackbar = Snackbar.make(findViewById(R.id.drawer_layout), text, Snackbar.LENGTH_INDEFINITE)
            SnackbarHelper.configSnackbar(this, snackbar)
            snackbar.setAction(R.string.more) { view ->
                val webIntent = Intent(this@MainActivity, WebViewTemplate::class.java)
                webIntent.putExtra("loading_link", getString(R.string.update_link))
                webIntent.putExtra("title", text)
                startActivity(webIntent)
            }
            snackbar.show()
            getPreferences()!!.edit().putBoolean("new_41", false).apply()
        }
    }

    /**
     * Inflates the search stub, binds the panel's views and listeners, and plays the first reveal.
     * It must run before any other search method, since they dereference these fields with !!.
     */
    private fun initializeSearch() {
        val stub = findViewById<ViewStub>(R.id.stub_search)
        stub.inflate()
        searchLayout = findViewById(R.id.search_layout)
        searchLayout!!.setOnClickListener(this)
        searchCard = findViewById(R.id.search_card)
        searchView = findViewById(R.id.search_view)
        searchLayout!!.visibility = View.VISIBLE
        // The reveal is centred on the card, with a radius that reaches its farthest corner. For
        // example, left 0, right 1000, top 0 and bottom 200 give cx 500 and cy 100, so the radius
        // is hypot(500, 100) ≈ 509.9.
        val cx = (searchCard!!.left + searchCard!!.right) / 2
        val cy = (searchCard!!.top + searchCard!!.bottom) / 2
        val finalRadiusW = Math.max(cx, searchCard!!.width - cx).toFloat()
        val finalRadiusH = Math.max(cy, searchCard!!.height - cy).toFloat()
        val finalRadius = Math.hypot(finalRadiusW.toDouble(), finalRadiusH.toDouble()).toFloat()
        val circularReveal = ViewAnimationUtils.createCircularReveal(searchCard, cx, cy, 0f, finalRadius)
        circularReveal.interpolator = AccelerateDecelerateInterpolator()
        circularReveal.duration = 200
        circularReveal.start()
        val editText = searchView!!.findViewById<EditText>(R.id.search_src_text)
        editText.setHintTextColor(ContextCompat.getColor(this, R.color.md_grey_500))
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // On submit, the panel closes and SearchActivity opens with the query and a type. Bots
            // takes precedence over channels, then groups. With no box checked, the type falls
            // back to "sticker", which also covers the stickers box.
            override fun onQueryTextSubmit(query: String): Boolean {
                closeSearch()
                val intent = Intent(applicationContext, SearchActivity::class.java)
                intent.putExtra("attributeValue", query)
                val type = if (findViewById<AppCompatCheckBox>(R.id.filter_bots_check).isChecked)
                    "bot"
                else if (findViewById<AppCompatCheckBox>(R.id.filter_channels_check).isChecked)
                    "channel"
                else if (findViewById<AppCompatCheckBox>(R.id.filter_groups_check).isChecked)
                    "group"
                else
                    "sticker"
                intent.putExtra("typeValue", type)
                startActivity(intent)
                return true
            }

            // Returning true consumes each keystroke, so nothing is searched until submit.
            override fun onQueryTextChange(newText: String): Boolean {
                return true
            }
        })
        val searchBack = findViewById<View>(R.id.search_back)
        searchBack.setOnClickListener(this)
        filterLayout = findViewById(R.id.filter_layout)
        searchLoading = findViewById(R.id.search_loading)
        // All four filter boxes route to onClick, which keeps at most one of them checked.
        findViewById<View>(R.id.filter_channels_check).setOnClickListener(this)
        findViewById<View>(R.id.filter_bots_check).setOnClickListener(this)
        findViewById<View>(R.id.filter_stickers_check).setOnClickListener(this)
        findViewById<View>(R.id.filter_groups_check).setOnClickListener(this)
        searchInitialized = true
    }

    /**
     * Opens the search panel, inflating it on first use. The first opening uses a fixed centre
     * (720, 210) and radius 750. Later openings measure the card the same way initializeSearch
     * does.
     */
    private fun openSearch() {
        val finalRadius: Float
        val cx: Int
        val cy: Int
        if (!searchInitialized) {
            initializeSearch()
            cx = 720
            cy = 210
            finalRadius = 750f
        } else {
            cx = (searchCard!!.left + searchCard!!.right) / 2
            cy = (searchCard!!.top + searchCard!!.bottom) / 2
            val finalRadiusW = Math.max(cx, searchCard!!.width - cx).toFloat()
            val finalRadiusH = Math.max(cy, searchCard!!.height - cy).toFloat()
            finalRadius = Math.hypot(finalRadiusW.toDouble(), finalRadiusH.toDouble()).toFloat()
        }
        isSearchOpened = true
        searchLayout!!.visibility = View.VISIBLE
        filterLayout!!.visibility = View.VISIBLE
        searchLayout!!.isClickable = true
        val circularReveal = ViewAnimationUtils.createCircularReveal(searchCard, cx, cy, 0f, finalRadius)
        circularReveal.interpolator = AccelerateDecelerateInterpolator()
        circularReveal.duration = 200
        circularReveal.start()
        searchCard!!.isClickable = true
        // De-iconifying expands the SearchView so its text field is visible.
        searchView!!.isIconified = false
        // Walks SearchView's internal children to reach its text field: child 0, then 2, then 1,
        // then 0. Any other structure makes these casts throw ClassCastException.
        val ll = searchView!!.getChildAt(0) as LinearLayout
        val ll2 = ll.getChildAt(2) as LinearLayout
        val ll3 = ll2.getChildAt(1) as LinearLayout
        val autoComplete = ll3.getChildAt(0) as AutoCompleteTextView
        autoComplete.textSize = 16f
    }

    /**
     * Resolves the theme's colorAccent attribute and returns its raw data. If resolving throws, it
     * returns the data field of a fresh, unresolved TypedValue.
     */
    fun getColorAccent(context: Context): Int {
        try {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.colorAccent, typedValue, true)
            return typedValue.data
        } catch (e: Exception) {
        }

        return TypedValue().data
    }

    /**
     * SRC_ATOP tints only the drawable's opaque pixels. From API 29 it uses BlendModeColorFilter;
     * older versions use the PorterDuff overload.
     */
    private fun setColorFilter(drawable: Drawable, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Needs exactly five tabs to exist already. getTabAt returns null past the end, which the !!
     * would turn into a crash.
     */
    private fun setupTabIcons() {
        val tabIcons = intArrayOf(R.drawable.layers, R.drawable.delta, R.drawable.robot, R.drawable.sticker_emoji, R.drawable.groups)
        findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.setIcon(tabIcons[0])
        findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.setIcon(tabIcons[1])
        findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.setIcon(tabIcons[2])
        findViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.setIcon(tabIcons[3])
        findViewById<TabLayout>(R.id.tabs).getTabAt(4)!!.setIcon(tabIcons[4])

        // Starts at 1, so tab 0, the page shown first, keeps its untinted icon while the other
        // four get the inactive colour.
        for (i in 1 until tabIcons.size) {
            setColorFilter(findViewById<TabLayout>(R.id.tabs).getTabAt(i)!!.icon!!,
                    ContextCompat.getColor(this, R.color.tabs_notactivie))
        }

        // Extends ViewPagerOnTabSelectedListener, so the super calls still switch pager pages. The
        // overrides only add accent or inactive tinting.
        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(findViewById(R.id.view_pager)) {
            override fun onTabSelected(tab: TabLayout.Tab) {
                super.onTabSelected(tab)
                setColorFilter(tab.icon!!, getColorAccent(this@MainActivity))
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                super.onTabUnselected(tab)
                setColorFilter(tab.icon!!, ContextCompat.getColor(this@MainActivity, R.color.tabs_notactivie))
            }
        })
    }

    /**
     * Confirms before leaving. "Yes" finishes the activity, and "No" just dismisses.
     */
    private fun showExitDialog() {
        LovelyStandardDialog(this)
                .setButtonsColorRes(R.color.colorPrimary)
                .setIcon(R.drawable.splash_icon)
                .setTitle(R.string.really_quit_question)
                .setPositiveButton(R.string.yes) { view: View -> finish() }
                .setNegativeButton(R.string.no, null)
                .show()
    }

    private fun showTelegramDialog() {
        LovelyStandardDialog(this)
                .setButtonsColorRes(R.color.colorPrimary)
                .setIcon(R.drawable.love_donation)
                .setTitle(R.string.follow_us)
                .setMessage(R.string.follow_us_more)
                .setPositiveButton(R.string.ok) { view: View ->
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.telegram_link))))
                }
                .setNegativeButton(R.string.later, null)
                .show()
    }

    /**
     * Collapses the card from its full radius to 0. Clickability is removed and the query cleared
     * at once, but the views are hidden and isSearchOpened reset only when the animation ends. It
     * assumes initializeSearch has run.
     */
    fun closeSearch() {
        searchLayout!!.isClickable = false
        searchCard!!.isClickable = false
        unregisterSearch()
        searchView!!.setQuery("", false)
        val cx = (searchCard!!.left + searchCard!!.right) / 2
        val cy = (searchCard!!.top + searchCard!!.bottom) / 2
        val initialRadiusW = Math.max(cx, searchCard!!.width - cx).toFloat()
        val initialRadiusH = Math.max(cy, searchCard!!.height - cy).toFloat()
        val finalRadius = Math.hypot(initialRadiusW.toDouble(), initialRadiusH.toDouble()).toFloat()
        val circularReveal = ViewAnimationUtils.createCircularReveal(searchCard, cx, cy, finalRadius, 0f)
        circularReveal.interpolator = AccelerateDecelerateInterpolator()
        circularReveal.duration = 200
        circularReveal.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                filterLayout!!.visibility = View.GONE
                searchLoading!!.visibility = View.GONE
                searchLayout!!.visibility = View.GONE
                isSearchOpened = false
            }
        })
        circularReveal.start()
    }

    /**
     * Clears the field after unregistering. A second unregisterReceiver call with the same
     * receiver would throw IllegalArgumentException.
     */
    private fun unregisterSearch() {
        if (searchReceiver != null) {
            unregisterReceiver(searchReceiver)
            searchReceiver = null
        }
    }

    /**
     * Back is handled in priority order: an open drawer closes first, then an open search panel,
     * and only then does the exit dialog appear.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else if (isSearchOpened) {
            closeSearch()
        } else {
            showExitDialog()
        }
    }

    interface ClickListener {
        fun onClick(view: View, position: Int)
    }

    /**
     * Makes the filter checkboxes act like radio buttons: checking one clears the other three.
     * Tapping a checked box unchecks it, which leaves none checked, and submit then sends
     * "sticker".
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.filter_bots_check -> {
                findViewById<AppCompatCheckBox>(R.id.filter_groups_check).isChecked = false
                findViewById<AppCompatCheckBox>(R.id.filter_stickers_check).isChecked = false
                findViewById<AppCompatCheckBox>(R.id.filter_channels_check).isChecked = false
            }
            R.id.filter_channels_check -> {
                findViewById<AppCompatCheckBox>(R.id.filter_bots_check).isChecked = false
                findViewById<AppCompatCheckBox>(R.id.filter_stickers_check).isChecked = false
                findViewById<AppCompatCheckBox>(R.id.filter_groups_check).isChecked = false
            }
            R.id.filter_groups_check -> {
                findViewById<AppCompatCheckBox>(R.id.filter_bots_check).isChecked = false
                findViewById<AppCompatCheckBox>(R.id.filter_stickers_check).isChecked = false
                findViewById<AppCompatCheckBox>(R.id.filter_channels_check).isChecked = false
            }
            R.id.filter_stickers_check -> {
                findViewById<AppCompatCheckBox>(R.id.filter_bots_check).isChecked = false
                findViewById<AppCompatCheckBox>(R.id.filter_groups_check).isChecked = false
                findViewById<AppCompatCheckBox>(R.id.filter_channels_check).isChecked = false
            }
            R.id.search_back -> closeSearch()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.view_pager).adapter = mSectionsPagerAdapter

        // Four offscreen pages around the current one keep all five fragments alive.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 4
        // Creates one tab per adapter page. The adapter supplies no titles, so the tabs show only
        // the icons set next.
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById(R.id.view_pager))

        setupTabIcons()
        // Every launch through onCreate advances the counter until it passes 10.
        countLaunches()
        initUpdated()

        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        // Hides the title so the toolbar shows only its menu items.
        actionBar!!.setDisplayShowTitleEnabled(false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // Keeps a reference to the inflated menu.
        this.menu = menu
        inflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = false

        when (item.itemId) {
            // The search item opens the panel. Other items fall through to the superclass, whose
            // result is returned.
            R.id.search_box -> {
                openSearch()
                handled = true
            }
            else -> handled = super.onOptionsItemSelected(item)
        }

        return handled
    }

    /**
     * Maps the five pager positions to new fragment instances. The else branch returns
     * ChannelsFragment, but getCount limits positions to 0..4.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return 5
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> MoreFragment.newInstance()
                1 -> ChannelsFragment.newInstance()
                2 -> BotsFragment.newInstance()
                3 -> StickersFragment.newInstance()
                4 -> GroupsFragment.newInstance()
                else -> ChannelsFragment.newInstance()
            }

        }
    }

    /**
     * Uses getPreferences(MODE_PRIVATE) for the launch counter. The stored value is the number of
     * earlier launches, and it stops being written once it reaches 11. Counter 8 shows the follow
     * dialog, so on the ninth launch, and counter 10 shows the rate dialog, on the eleventh. The
     * value is incremented after the check, so each dialog shows at most once.
     */
    fun countLaunches() {
        val preferences = getPreferences(MODE_PRIVATE)!!
        val editor = preferences.edit()
        val counter = preferences.getInt("counter", 0)

        if (counter <= 10) {
            if (counter == 8) {
                showTelegramDialog()
            } else if (counter == 10) {
                initRate()
            }
            editor.putInt("counter", counter + 1)
            editor.apply()
        }
    }
}
