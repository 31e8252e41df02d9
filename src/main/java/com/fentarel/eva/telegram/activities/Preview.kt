/*
 * Shows the details of one listed item using the strings passed in its launch Intent: name,
 * description, image, link, editor flag, language and item type. onCreate reads those extras,
 * fills the header views, and wires the editor chip, the language chip and the open button. It
 * then builds a three-row action list. A tap on a row either starts ReportActivity, opens
 * UniversalActivity filtered by this item's type, or sends a share chooser. The type read in
 * onCreate is passed into populateRecyclerView and captured by its click listener, so every action
 * uses the same type.
 */
package com.fentarel.eva.telegram.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.robertlevonyan.views.chip.Chip
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.fentarel.eva.telegram.R
import com.fentarel.eva.telegram.adapters.ItemRecyclerViewAdapter
import com.fentarel.eva.telegram.listeners.RecyclerTouchListener
import com.fentarel.eva.telegram.models.ModelMain
import kotlinx.android.synthetic.main.items_preview.*

class Preview : BaseActivity() {
    internal var database: FirebaseDatabase = FirebaseDatabase.getInstance()
    internal lateinit var mLayoutManager: GridLayoutManager
    // These are the extra keys read from the launching Intent, so the caller must put values under
    // exactly these names.
    val nameString = "name"
    val categoryString = "category"
    val linkString = "link"
    val imageString = "image"
    val descriptionString = "description"
    val editorString = "editor"
    val languageString = "language"
    val typeString = "itemType"

    // Builds the action rows and their tap handler. type is the item type from onCreate and is
    // needed to build attribute names and to pick the share text.
    private fun populateRecyclerView(type: String) {
        val itemsData = ArrayList<ModelMain>()

        // Row order matters because the click handler below dispatches on adapter position: index
        // 0 is report, 1 is editor's choice and 2 is share.
        itemsData.add(ModelMain(getString(R.string.report), ResourcesCompat.getDrawable(resources, R.drawable.report_white, null), R.color.colorPrimary))
        itemsData.add(ModelMain(getString(R.string.editor_choice), ResourcesCompat.getDrawable(resources, R.drawable.star_white, null), R.color.colorPrimary))
        itemsData.add(ModelMain(getString(R.string.share), ResourcesCompat.getDrawable(resources, R.drawable.share_white, null), R.color.colorPrimary))

        val adapter = ItemRecyclerViewAdapter(itemsData)
        more_recyclerview.adapter = adapter
        more_recyclerview.addOnItemTouchListener(RecyclerTouchListener(this, object : MainActivity.ClickListener {
            override fun onClick(view: View, position: Int) {
                when (position) {
                    0 -> {
                        // Reads this activity's own launch extras at click time and forwards them
                        // to ReportActivity together with the item type, which ReportActivity uses
                        // as one segment of the database path for the report.
                        val intent = getIntent()
                        val image = intent.getStringExtra(imageString)
                        val name = intent.getStringExtra(nameString)
                        val description = intent.getStringExtra(categoryString)
                        val link = intent.getStringExtra(linkString)
                        startActivity(Intent(applicationContext, ReportActivity::class.java).apply {
                            putExtra("name", name)
                            putExtra("link", link)
                            putExtra("description", description)
                            putExtra("image", image)
                            putExtra("type", type)
                        })
                    }
                    1 -> {
                        val intent = Intent(applicationContext, UniversalActivity::class.java)
                        intent.putExtra("toolbarTitle", getString(R.string.editor_choice))
                        // The filter attribute is the type plus a suffix: type "bot" gives
                        // attributeName "botHome" with value "True". The chip_editor handler in
                        // onCreate builds the same Intent.
                        intent.putExtra("attributeName", type + "Home")
                        intent.putExtra("attributeValue", "True")
                        intent.putExtra("itemType", type)
                        startActivity(intent)
                    }
                    2 -> {
                        val name = getIntent().getStringExtra(nameString)
                        val link = getIntent().getStringExtra(linkString)
                        val sendIntent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        sendIntent.type = "text/plain"

                        // Chooses the share template by type. Any type other than bot, channel or
                        // group, such as "sticker", falls back to the channel wording. Every
                        // template gets the name, the link and the site string as format
                        // arguments.
                        val message: String = when (type) {
                            "bot" -> {
                                getString(R.string.share_bot, name, link, getString(R.string.site))
                            }
                            "channel" -> {
                                getString(R.string.share_channel, name, link, getString(R.string.site))
                            }
                            "group" -> {
                                getString(R.string.share_group, name, link, getString(R.string.site))
                            }
                            else -> getString(R.string.share_channel, name, link, getString(R.string.site))
                        }

                        sendIntent.putExtra(Intent.EXTRA_TEXT, message)
                        // The chooser makes the user pick a target app each time instead of using
                        // a remembered default.
                        startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.share)))
                    }
                }
            }
        }))
    }


    private fun setUpRecyclerView() {
        more_recyclerview.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)

        more_recyclerview.layoutManager = layoutManager
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.items_preview)

        // A one-column grid that refuses vertical scrolling, paired with nested scrolling turned
        // off below.
        mLayoutManager = object : GridLayoutManager(this, 1) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        more_recyclerview.layoutManager = mLayoutManager
        more_recyclerview.isNestedScrollingEnabled = false

        val image = intent.getStringExtra(imageString)
        val name = intent.getStringExtra(nameString)
        val link = intent.getStringExtra(linkString)
        val description = intent.getStringExtra(descriptionString)
        val editor = intent.getStringExtra(editorString)
        val language = intent.getStringExtra(languageString)
        val type = intent.getStringExtra(typeString)

        // This is an exact match on "True". Any other value, including "true" or a missing extra,
        // hides the editor chip.
        if (editor == "True") {
            chip_editor.visibility = View.VISIBLE
        } else {
            chip_editor.visibility = View.GONE
        }

        // The language chip only changes when the value is non-blank and is not the literal text
        // "null". Otherwise it keeps whatever visibility and text the layout gives it.
        if (language != null) {
            if (language.isNotEmpty() && !language.isNullOrBlank() && language != "null") {
                chip_language.text = language
                chip_language.visibility = View.VISIBLE
            }
        }

        // preferences comes from BaseActivity and must be set by now, or !! throws. In night theme
        // the three text views turn white; otherwise they keep their layout colours.
        val isNightTheme = preferences!!.getBoolean("night_theme", false)
        if (isNightTheme) {
            name_text.setTextColor(ContextCompat.getColor(this, R.color.white))
            description_text.setTextColor(ContextCompat.getColor(this, R.color.white))
            text_category.setTextColor(ContextCompat.getColor(this, R.color.white))
        }

        chip_editor.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(applicationContext, UniversalActivity::class.java)
                intent.putExtra("toolbarTitle", getString(R.string.editor_choice))
                // type!! throws on click if the itemType extra was missing.
                intent.putExtra("attributeName", type!! + "Home")
                intent.putExtra("attributeValue", "True")
                intent.putExtra("itemType", type)
                startActivity(intent)
            }
        })

        chip_language.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(applicationContext, UniversalActivity::class.java)
                intent.putExtra("toolbarTitle", language)
                // Filters UniversalActivity by type plus "Language", so "group" with "English"
                // gives attributeName "groupLanguage" and value "English". The language itself
                // also becomes the toolbar title.
                intent.putExtra("attributeName", type!! + "Language")
                intent.putExtra("attributeValue", language)
                intent.putExtra("itemType", type)
                startActivity(intent)
            }
        })

        val lblName = findViewById<TextView>(R.id.name_text)

        val backdrop = findViewById<ImageView>(R.id.backdrop)
        lblName.text = name
        description_text.text = description
        // NO_CACHE and NO_STORE make Picasso skip its disk cache for both reading and writing this
        // image.
        Picasso.get()
                .load(image)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(backdrop)

        val openButton = findViewById<Button>(R.id.open)
        openButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Telegram deep links are opened through their t.me web form
                if (link!!.contains("tg://resolve?domain=")) {
                    val link_of_site = link.replace("tg://resolve?domain=", "https://t.me/")
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link_of_site)))
                } else {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                }
            }
        })
        setUpRecyclerView()

        // A missing itemType extra makes type!! throw here, so the item type is a required extra
        // for this screen.
        populateRecyclerView(type!!)
    }
}
