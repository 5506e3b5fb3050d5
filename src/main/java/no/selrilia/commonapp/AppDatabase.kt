/*
 * Declares the Room database that holds push topics and bookmarked article teasers, and hands out
 * one DAO for each.
 */
package no.selrilia.commonapp

import androidx.room.Database
import androidx.room.RoomDatabase
import no.selrilia.commonapp.bookmark.BookmarkDao
import no.selrilia.commonapp.json.PaywallTeaser
import no.selrilia.commonapp.topic.Topic
import no.selrilia.commonapp.topic.TopicDao

/**
 * Both entities share this single database at version 1.
 */
@Database(entities = [Topic::class, PaywallTeaser::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun topicDao(): TopicDao

    abstract fun bookmarkDao(): BookmarkDao
}
