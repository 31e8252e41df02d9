/*
 * Shows a preview screen for one sticker pack, built entirely from intent extras. The pack's base
 * image URL is expanded into twelve numbered PNG URLs that fill a three-column grid, and its first
 * image becomes the backdrop. onCreate fills gridImages before prepareData turns them into
 * StickersPreview items for the adapter, so that order matters. Editor, language and animated
 * chips are shown only when their extras match, and each chip, the report icon and the download
 * button start another activity with extras of its own. Tapping a grid cell shows that cell's
 * thumbnail in a dialog.
 */
package com.fentarel.eva.telegram.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.robertlevonyan.views.chip.Chip
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.fentarel.eva.telegram.R
import com.fentarel.eva.telegram.adapters.StickersPreviewAdapter
import com.fentarel.eva.telegram.listeners.RecyclerTouchListener
import com.fentarel.eva.telegram.lovely.LovelyStandardDialog
import com.fentarel.eva.telegram.models.StickersPreview
import com.fentarel.eva.telegram.utils.RecyclerViewHeader

class SliderPreview : BaseActivity() {

    /**
     * Extra keys read from the starting intent; authorString reads the "description" extra, while
     * the report intent below fills its own "description" with the category.
     */
    val nameString = "name"
    val categoryString = "category"
    val linkString = "link"
    val imageString = "image"
    val authorString = "description"
    val editorString = "editor"
    val animatedString = "animated"

    var albumList: ArrayList<StickersPreview> = ArrayList<StickersPreview>()
    /**
     * Twelve slots, all null until onCreate fills each with a numbered URL, so the grid always has
     * exactly this many cells.
     */
    val gridImages = arrayOfNulls<String>(12)
    lateinit var adapter: StickersPreviewAdapter

    /**
     * Wraps each URL of gridImages, in order, in a new StickersPreview; it must run after
     * gridImages is filled, or every item's image would be null.
     */
    private fun prepareData(): ArrayList<StickersPreview> {

        val images: ArrayList<StickersPreview> = ArrayList()
        for (imageUrl in gridImages) {
            val stickersPreview = StickersPreview()
            stickersPreview.image = imageUrl
            images.add(stickersPreview)
        }

        return images
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.stickers_preview_new)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        val image = intent.getStringExtra(imageString)
        val language = intent.getStringExtra("language")
        // Sticker images are numbered from 1 under the pack's base URL
        var imageCount = 1
        for (i in gridImages.indices) {
            gridImages[i] = "$image/$imageCount.png"
            imageCount += 1
        }

        albumList = prepareData()
        adapter = StickersPreviewAdapter(albumList)


        if (language != null) {
            // The chip is shown only for a non-blank value other than the literal text "null"; in
            // every other case it keeps the visibility set in the layout.
            if (language.isNotEmpty() && !language.isBlank() && language != "null") {
                findViewById<Chip>(R.id.chip_language).text = language
                findViewById<Chip>(R.id.chip_language).visibility = View.VISIBLE
            }
        }

        // Three columns turn the twelve previews into four rows; the header is attached to the
        // same RecyclerView before the adapter is set.
        val mLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycler)!!.layoutManager = mLayoutManager
        findViewById<RecyclerViewHeader>(R.id.header).attachTo(findViewById<RecyclerView>(R.id.recycler))
        findViewById<RecyclerView>(R.id.recycler)!!.itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.recycler)!!.adapter = adapter


        val name = intent.getStringExtra(nameString)
        val category = intent.getStringExtra(categoryString)
        val link = intent.getStringExtra(linkString)
        val author = intent.getStringExtra(authorString)
        val editor = intent.getStringExtra(editorString)
        val animated = intent.getStringExtra(animatedString)



        // Only the exact string "True" shows the chip; null, "true" or any other value hides it.
        if (editor == "True") {
            findViewById<Chip>(R.id.chip_editor).visibility = View.VISIBLE
        } else {
            findViewById<Chip>(R.id.chip_editor).visibility = View.GONE

        }

        if (animated == "True") {
            findViewById<Chip>(R.id.chip_animated).visibility = View.VISIBLE
        } else {
            findViewById<Chip>(R.id.chip_animated).visibility = View.GONE

        }


        findViewById<ImageView>(R.id.back_button).setOnClickListener { finish() }

        // The report uses the pack's first image URL, the same one loaded as the backdrop, as its
        // thumbnail.
        val reportListener = View.OnClickListener {
            val intentReport = Intent(applicationContext, ReportActivity::class.java)
            intentReport.putExtra("name", name)
            intentReport.putExtra("link", link)
            intentReport.putExtra("description", category)
            intentReport.putExtra("image", "$image/1.png")
            intentReport.putExtra("type", getString(R.string.sticker))
            startActivity(intentReport)
        }


        findViewById<ImageView>(R.id.report_button).setOnClickListener(reportListener)

        // Opens a sticker list filtered on stickerHome equal to "True".
        findViewById<Chip>(R.id.chip_editor).setOnClickListener {


            val intentCategory = Intent(applicationContext, UniversalActivity::class.java)
            intentCategory.putExtra("toolbarTitle", getString(R.string.editor_choice))
            intentCategory.putExtra("attributeName", "stickerHome")
            intentCategory.putExtra("attributeValue", "True")
            intentCategory.putExtra("itemType", "sticker")
            startActivity(intentCategory)


        }

        // The language serves both as the list title and as the stickerLanguage value to filter
        // by.
        findViewById<Chip>(R.id.chip_language).setOnClickListener {


            val intentCategory = Intent(applicationContext, UniversalActivity::class.java)
            intentCategory.putExtra("toolbarTitle", language)
            intentCategory.putExtra("attributeName", "stickerLanguage")
            intentCategory.putExtra("attributeValue", language)
            intentCategory.putExtra("itemType", "sticker")
            startActivity(intentCategory)

        }

        findViewById<Chip>(R.id.chip_animated).setOnClickListener {


            val intentCategory = Intent(applicationContext, UniversalActivity::class.java)
            intentCategory.putExtra("toolbarTitle", getString(R.string.animated))
            intentCategory.putExtra("attributeName", "stickerAnimated")
            intentCategory.putExtra("attributeValue", "True")
            intentCategory.putExtra("itemType", "sticker")
            startActivity(intentCategory)


        }

        val lblName: TextView = findViewById(R.id.name)
        val lblCategory: TextView = findViewById(R.id.category)
        val lblLink: TextView = findViewById(R.id.link)
        val lblAuthor: TextView = findViewById(R.id.author)
        val backdrop: ImageView = findViewById(R.id.backdrop)

        lblName.text = name
        lblCategory.text = category
        lblLink.text = link
        lblAuthor.text = author

        // The backdrop skips both reading from and writing to the HTTP disk cache, so each opening
        // of the screen fetches the image again.
        Picasso.get().load("$image/1.png")
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(backdrop)


        findViewById<Button>(R.id.download).setOnClickListener(View.OnClickListener {
            // Telegram deep links are opened through their web form
            if (link!!.contains("tg://resolve?domain=")) {
                val linkWeb = link.replace("tg://resolve?domain=", "https://t.me/")
                val linkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(linkWeb))
                startActivity(linkIntent)

            } else {
                val linkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                startActivity(linkIntent)
            }


        })

        findViewById<RecyclerView>(R.id.recycler).addOnItemTouchListener(

                RecyclerTouchListener(applicationContext,
                        object : MainActivity.ClickListener {
                            // The position is not used; the tapped cell is found through the view
                            // passed in.
                            override fun onClick(view: View, position: Int) {


                                // A loaded thumbnail is scaled to 610 by 610 pixels without
                                // filtering, while a cell whose drawable is still null falls back
                                // to the splash icon.
                                var bitmap: Bitmap? = null
                                val thumbnail = view.findViewById<ImageView>(R.id.thumbnail)
                                if (thumbnail.drawable != null) {
                                    val drawable = thumbnail.drawable
                                    val loadedBitmap = (drawable as BitmapDrawable).bitmap
                                    bitmap = Bitmap.createScaledBitmap(loadedBitmap, 610, 610, false)
                                } else {
                                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.splash_icon)
                                }
                                // Shows the chosen bitmap as the dialog icon, with a transparent
                                // top band behind it.
                                LovelyStandardDialog(this@SliderPreview)
                                        .setTopColorRes(android.R.color.transparent)
                                        .setIcon(bitmap)
                                        .show()


                            }

                        }

                )

        )
    }
}
