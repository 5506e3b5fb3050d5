/*
 * Adds, strips and detects an app query parameter on urls. addStatsParams and removeStatsParams
 * act only when the url's host equals the host_site string resource, and they return the url
 * unchanged for other hosts and on any exception. hasStatsParams checks for the parameter whatever
 * the host, and its Uri overload converts to text and reuses the String version.
 */
package no.selrilia.commonapp;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class StatsParamsKt {
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String TAG = "StatsParams";

    /**
     * Add stats params to the url. If params exist then don't modify this.
     */
    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String addStatsParams(@org.jetbrains.annotations.NotNull()
    java.lang.String url, @org.jetbrains.annotations.NotNull()
    Context context) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(context, "context");
        Log.d(TAG, "addStatsParams enabled " + url);
        try {
            Uri uri = Uri.parse(url);
            // The host must match exactly; a null host, as in a relative url, never equals the
            // resource, so the url comes back as given.
            if (!Intrinsics.areEqual(uri.getHost(), context.getString(R.string.host_site))) {
                return url;
            }
            String appParameter = uri.getQueryParameter("app");
            // appMissing is 1 when "app" is absent or is blank. Otherwise uri
            // is set to null below and the url returns as given, so an existing value is never
            // overwritten.
            int appMissing = appParameter != null && !StringsKt.isBlank(appParameter) ? 0 : 1;
            Uri newUri = null;
            if (appMissing == 0) {
                uri = null;
            }
            // Example: with host_site as host, a url ending in ?x=1 becomes ?x=1&app=qrand_1.5.2,
            // while one ending in ?app=abc returns unchanged.
            if (uri != null) {
                Uri.Builder builder = uri.buildUpon();
                if (builder != null) {
                    // appendQueryParameter encodes the value and places it after any existing
                    // parameters.
                    Uri.Builder withApp = builder.appendQueryParameter("app", "qrand_1.5.2");
                    if (withApp != null) {
                        newUri = withApp.build();
                    }
                }
            }
            if (newUri != null) {
                Log.d(TAG, "url " + newUri);
                String result = newUri.toString();
                Intrinsics.checkNotNullExpressionValue(result, "newURl.toString()");
                return result;
            }
            Log.d(TAG, "url " + url);
            return url;
        } catch (Exception e) {
            Log.e(TAG, "fix plz2", e);
            Log.d(TAG, "url " + url);
            return url;
        }
    }

    @org.jetbrains.annotations.NotNull()
    public static final java.lang.String removeStatsParams(@org.jetbrains.annotations.NotNull()
    java.lang.String url, @org.jetbrains.annotations.NotNull()
    Context context) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            Uri uri = Uri.parse(url);
            if (!Intrinsics.areEqual(uri.getHost(), context.getString(R.string.host_site))) {
                return url;
            }
            Uri.Builder builder = uri.buildUpon();
            Uri.Builder withQuery;
            Uri.Builder cleared;
            Uri newUri;
            // encodedQuery is set and then cleared at once, leaving an empty query that the loop
            // below refills.
            if (builder != null && (withQuery = builder.encodedQuery("app")) != null
                    && (cleared = withQuery.clearQuery()) != null) {
                // Every other query parameter is put back; only "app" is dropped.
                for (String name : uri.getQueryParameterNames()) {
                    if (!name.equals("app")) {
                        for (String value : uri.getQueryParameters(name)) {
                            cleared.appendQueryParameter(name, value);
                        }
                    }
                }
                // Example: a query of ?a=1&app=x&a=2 is rebuilt as ?a=1&a=2, with values
                // re-encoded by appendQueryParameter.
                newUri = cleared.build();
            } else {
                newUri = null;
            }
            if (newUri != null) {
                Log.d(TAG, "url " + newUri);
                String result = newUri.toString();
                Intrinsics.checkNotNullExpressionValue(result, "newURl.toString()");
                return result;
            }
            // Exceptions are swallowed and, as with a foreign host, leave the url unchanged.
            Log.d(TAG, "url " + url);
        } catch (Exception e) {
        }
        return url;
    }

    public static final boolean hasStatsParams(@org.jetbrains.annotations.NotNull()
    Uri url, @org.jetbrains.annotations.NotNull()
    Context context) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(context, "context");
        // Converted to text only so that the String overload performs the check.
        String urlString = url.toString();
        Intrinsics.checkNotNullExpressionValue(urlString, "url.toString()");
        return hasStatsParams(urlString, context);
    }

    public static final boolean hasStatsParams(@org.jetbrains.annotations.NotNull()
    java.lang.String url, @org.jetbrains.annotations.NotNull()
    Context context) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            Uri uri = Uri.parse(url);
            // True even for an empty value such as app=, since only a missing parameter yields
            // null; the host is not compared here.
            return uri != null && uri.getQueryParameter("app") != null;
        } catch (Exception e) {
            Log.e(TAG, "fix plz1", e);
            return false;
        }
    }
}
