/*
 * Dagger module whose providers take their inputs from the graph. The two DAO providers take the
 * AppDatabase binding as a parameter, so both DAOs come from the one database that the singleton
 * component keeps.
 */
package no.selrilia.commonapp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.room.Room;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.qualifiers.ApplicationContext;

import javax.inject.Singleton;

import no.selrilia.commonapp.bookmark.BookmarkDao;
import no.selrilia.commonapp.topic.TopicDao;

/**
 * The app's own bindings in the singleton component: the default shared preferences (where
 * PolarisApplication stores "firebasetoken") and the Room database with its DAOs.
 */
@Module
public final class AppModule {
    private AppModule() {
    }

    /**
     * Unscoped, so the lookup runs again on each injection.
     */
    @Provides
    static SharedPreferences provideSharedPreferences(@ApplicationContext Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Provides
    @Singleton
    static AppDatabase provideAppDatabase(@ApplicationContext Context context) {
        // No allowMainThreadQueries here, so DAO calls that are neither suspend nor Flow must run
        // off the main thread.
        return Room.databaseBuilder(context, AppDatabase.class, "commonapp.db").build();
    }

    @Provides
    static TopicDao provideTopicDao(AppDatabase database) {
        return database.topicDao();
    }

    @Provides
    static BookmarkDao provideBookmarkDao(AppDatabase database) {
        return database.bookmarkDao();
    }
}
