/*
 * Room access to the topic table. Reads come back either as Flows, which emit again whenever the
 * table changes, or as a plain sorted list. Writes are suspend calls, and deleteAllAndInsert runs
 * its delete and bulk insert inside one transaction, so the whole table is replaced in a single
 * step.
 */
package no.selrilia.commonapp.topic

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface TopicDao {

    @Query("SELECT * FROM topic where id = :id")
    fun get(id: String): Flow<Topic>

    @Query("SELECT * from topic ORDER BY title ASC")
    fun getAllFlow(): Flow<List<Topic>>

    /**
     * Unlike getAllFlow, this returns a single snapshot and is not a suspend call, so the caller
     * picks the thread it runs on.
     */
    @Query("SELECT * from topic ORDER BY title ASC")
    fun getAll() : List<Topic>

    @Insert
    suspend fun insert(topic: Topic)

    @Insert
    suspend fun insertMany(topics: List<Topic>)

    @Query("UPDATE topic SET subscribed = :subscribed WHERE id = :id")
    suspend fun updateSubscribeStatusById(id: String, subscribed: Boolean)

    /**
     * Has no WHERE clause, so it sets the subscribed flag on every row at once.
     */
    @Query("UPDATE topic SET subscribed = :subscribed")
    suspend fun updateAllSubscribeStatus(subscribed: Boolean)

    @Query("DELETE FROM topic")
    suspend fun deleteAll()

    @Transaction
    suspend fun deleteAllAndInsert(words: List<Topic>) {
        deleteAll()
        insertMany(words)
    }


}
