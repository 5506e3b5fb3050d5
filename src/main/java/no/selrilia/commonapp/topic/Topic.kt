package no.selrilia.commonapp.topic

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A push topic as the CNP server lists it and as table topic stores it. The id is also the topic's
 * notification channel id.
 */
@Entity(tableName = "topic")
data class Topic(
    @PrimaryKey val id: String,
    val title: String?,
    val description: String?,
    @ColumnInfo(name = "subscribed") var subscribe: Boolean?
)
