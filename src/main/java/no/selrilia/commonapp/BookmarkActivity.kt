/*
 * Shows the stored bookmarks in a ListView. The view model's LiveData drives the list, and each
 * emission from the bookmark table replaces the adapter. A tap casts the clicked row back to its
 * teaser, sets RESULT_OK with its articleUrl, and closes the activity.
 */
package no.selrilia.commonapp

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.activity.viewModels
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import no.selrilia.commonapp.bookmark.BookmarkViewModel
import no.selrilia.commonapp.json.PaywallTeaser

/**
 * Lists the bookmarked articles; a tap returns that article's url as "url".
 */
@AndroidEntryPoint
class BookmarkActivity : Hilt_BookmarkActivity() {
    private val bookmarkViewModel: BookmarkViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmark)
        val list: ListView = findViewById(R.id.bookmarks)
        // Observed with the activity as owner, so updates stop once it is destroyed; each new list
        // keeps the DAO's order, title ascending.
        bookmarkViewModel.bookmarks.observe(this) { bookmarks ->
            list.adapter = BookmarkAdapter(bookmarks)
        }
        // getItemAtPosition returns the adapter's item, so the cast holds while BookmarkAdapter is
        // the list's adapter.
        list.setOnItemClickListener { parent, _, position, _ ->
            val bookmark = parent.getItemAtPosition(position) as PaywallTeaser
            setResult(RESULT_OK, Intent().putExtra("url", bookmark.articleUrl))
            finish()
        }
    }

    private inner class BookmarkAdapter(bookmarks: List<PaywallTeaser>) :
        ArrayAdapter<PaywallTeaser>(this, R.layout.item_bookmark, bookmarks) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused when given, and every field is set again below, so it shows
            // no stale text or image.
            val view = convertView ?: layoutInflater.inflate(R.layout.item_bookmark, parent, false)
            // The non-null assertion relies on the bookmark list holding no null teasers.
            val bookmark = getItem(position)!!
            view.findViewById<TextView>(R.id.bookmark_title).text = bookmark.title
            view.findViewById<TextView>(R.id.bookmark_leadtext).text = bookmark.leadtext
            // Glide ties the load to the activity's lifecycle and replaces any earlier load into
            // the same recycled ImageView.
            Glide.with(this@BookmarkActivity).load(bookmark.imageUrl).into(view.findViewById<ImageView>(R.id.bookmark_image))
            return view
        }
    }
}
