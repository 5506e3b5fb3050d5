package no.selrilia.commonapp;

/**
 * Injector that the Hilt component of BookmarkActivity implements, in the form of Hilt's generated code.
 */
public interface BookmarkActivity_GeneratedInjector {
    void injectBookmarkActivity(BookmarkActivity bookmarkActivity);
}
