/*
 * Room access to the bookmark table: a live list sorted by title, and an insert.
 */
package no.selrilia.commonapp.bookmark

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import no.selrilia.commonapp.json.PaywallTeaser

@Dao
interface BookmarkDao {

    /**
     * The Flow emits again after each change to the table, which keeps BookmarkActivity's list
     * current.
     */
    @Query("SELECT * FROM bookmark ORDER BY title ASC")
    fun getAllFlow(): Flow<List<PaywallTeaser>>

    /**
     * Bookmarking an article again replaces its stored teaser.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(bookmark: PaywallTeaser)
}
