/*
 * Inflates layout activity_main and keeps typed references to its bottom navigation bar and its
 * included web view content. The included content gets its own binding, built from the include's
 * root view.
 */
package no.selrilia.commonapp.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import no.selrilia.commonapp.R;

/**
 * View binding of layout activity_main, in the form that view binding generates, with the members
 * that the app uses.
 */
public final class ActivityMainBinding {
    private final LinearLayout rootView;
    public final BottomNavigationView bar;
    public final ContentWebviewBinding includeWebview;

    private ActivityMainBinding(LinearLayout rootView, BottomNavigationView bar, ContentWebviewBinding includeWebview) {
        this.rootView = rootView;
        this.bar = bar;
        this.includeWebview = includeWebview;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the caller has to pass getRoot() to setContentView; the cast
        // needs the layout's root to be a LinearLayout.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_main, null, false);
        // Looking up the include id returns the included layout's root, which is the view
        // ContentWebviewBinding.bind expects.
        return new ActivityMainBinding(root, root.findViewById(R.id.bar),
                ContentWebviewBinding.bind(root.findViewById(R.id.include_webview)));
    }
}
