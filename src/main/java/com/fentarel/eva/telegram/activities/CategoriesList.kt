/*
 * Builds the category list for one item type from four parallel resource arrays and passes a
 * tapped category on to UniversalActivity. Any "itemType" other than bot, group or sticker falls
 * through to the channel resources, and so does a missing extra. The list, the adapter and the
 * click handler all share the same categories list. So the position that RecyclerTouchListener
 * reports indexes exactly the row the adapter drew.
 */
package com.fentarel.eva.telegram.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.fentarel.eva.telegram.R
import com.fentarel.eva.telegram.adapters.CategoriesAdapter
import com.fentarel.eva.telegram.listeners.RecyclerTouchListener
import com.fentarel.eva.telegram.models.Category
import kotlinx.android.synthetic.main.activity_universal.*

/**
 * Lists the categories of the "itemType" extra; a category opens UniversalActivity with the items
 * whose "<type>Category" is that category's database value.
 */
class CategoriesList : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_universal)
        val itemType = intent.getStringExtra("itemType")
        // Title, names, images and database values of the type's categories
        val typeResources = when (itemType) {
            "bot" -> intArrayOf(R.string.bots, R.array.bot_categories_names, R.array.bot_categories_images, R.array.bot_categories_values)
            "group" -> intArrayOf(R.string.groups, R.array.group_categories_names, R.array.group_categories_images, R.array.group_categories_values)
            "sticker" -> intArrayOf(R.string.stickers, R.array.sticker_categories_names, R.array.sticker_categories_images, R.array.sticker_categories_values)
            else -> intArrayOf(R.string.channels, R.array.channel_categories_names, R.array.channel_categories_images, R.array.channel_categories_values)
        }
        val names = resources.getStringArray(typeResources[1])
        val images = resources.getStringArray(typeResources[2])
        val values = resources.getStringArray(typeResources[3])
        // Names, images and values are read at the same index. With three names, indices 0 to 2 of
        // the other two arrays are read, so either array being shorter throws here.
        val categories = names.indices.map { Category(names[it], images[it], values[it]) }

        setSupportActionBar(toolbar)
        supportActionBar!!.title = getString(typeResources[0])
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The categories come from resources and nothing is fetched, so the shared layout's loader
        // is hidden at once.
        loader.visibility = View.GONE
        universal_recyclerview.layoutManager = LinearLayoutManager(this)
        universal_recyclerview.adapter = CategoriesAdapter(categories)
        universal_recyclerview.addOnItemTouchListener(RecyclerTouchListener(this, object : MainActivity.ClickListener {
            override fun onClick(view: View, position: Int) {
                val intent = Intent(this@CategoriesList, UniversalActivity::class.java)
                intent.putExtra("toolbarTitle", categories[position].categoryName)
                // The filter field is the type plus "Category". For example, "bot" gives
                // "botCategory", the same field name TestData.item writes for each item.
                intent.putExtra("attributeName", itemType + "Category")
                intent.putExtra("attributeValue", categories[position].categoryFirebase)
                intent.putExtra("itemType", itemType)
                startActivity(intent)
            }
        }))
    }
}
