/*
 * Room entity for the bookmark table, holding one row per article, keyed by its URL.
 */
package no.selrilia.commonapp.json

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bookmark")
data class PaywallTeaser(
        @PrimaryKey
        val articleUrl: String,
        val title: String,
        val leadtext: String,
        val imageUrl: String
)
