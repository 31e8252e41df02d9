/*
 * Collects a user comment about one item and writes it as a report to Firebase Realtime Database.
 * onCreate reads the name, description, link, image and type extras sent by Preview, shows them,
 * and fixes the report date. The send menu action then writes the name, link, comment and date
 * under Reports/<sent_language>/<type>/<key> and closes the screen.
 */
package com.fentarel.eva.telegram.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.fentarel.eva.telegram.R
import es.dmoral.toasty.Toasty
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ReportActivity : BaseActivity() {
    /**
     * Set once in onCreate with the pattern dd-MMM-yyyy in the US locale, giving a two-digit day
     * and an English three-letter month. It therefore records when the screen opened, not when the
     * report was sent.
     */
    lateinit var formattedDate: String

    var database = FirebaseDatabase.getInstance()

    var reportsRef: DatabaseReference? = null

    var myRef = database.getReference("posts")

    /**
     * push().key generates a unique key on the client without writing anything under posts. Here
     * it only serves as the report's node name under Reports.
     */
    var key = myRef.push().key

    var imageString: String? = null

    var linkString: String? = null

    var nameString: String? = null

    var descriptionString: String? = null

    var typeString: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        val intent = getIntent()

        imageString = intent.getStringExtra("image")
        descriptionString = intent.getStringExtra("description")
        linkString = intent.getStringExtra("link")
        nameString = intent.getStringExtra("name")
        typeString = intent.getStringExtra("type")

        val name = findViewById<TextView>(R.id.name)
        name.text = nameString

        val description = findViewById<TextView>(R.id.description_of_item)
        description.text = descriptionString

        val thumbnail = findViewById<ImageView>(R.id.thumbnail)
        Picasso.get().load(imageString).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(thumbnail)

        // Must be set before the send action runs, because onOptionsItemSelected dereferences it
        // with !!.
        reportsRef = database.reference.child("Reports")

        val c = Calendar.getInstance()
        val df = SimpleDateFormat("dd-MMM-yyyy", Locale.US)
        formattedDate = df.format(c.time)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.contact_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        if (id == R.id.action_send) {
            val mesEdit = findViewById<EditText>(R.id.user_comment)
            val message = mesEdit.text.toString()

            // A null type or key becomes the text "null" through toString, so no path segment is
            // null. Each setValue is a separate write into the same report node.
            reportsRef!!.child(getString(R.string.sent_language)).child(typeString.toString()).child(key.toString()).child("name").setValue(nameString)
            reportsRef!!.child(getString(R.string.sent_language)).child(typeString.toString()).child(key.toString()).child("link").setValue(linkString)
            reportsRef!!.child(getString(R.string.sent_language)).child(typeString.toString()).child(key.toString()).child("comment").setValue(message)
            reportsRef!!.child(getString(R.string.sent_language)).child(typeString.toString()).child(key.toString()).child("date").setValue(formattedDate)

            // The toast and finish run as soon as the writes are issued, without waiting for a
            // completion callback.
            Toasty.success(this, getString(R.string.report_sent), Toast.LENGTH_LONG, true).show()
            finish()
        }

        // After send, this falls through to the base handler instead of returning true.
        return super.onOptionsItemSelected(item)
    }

}
