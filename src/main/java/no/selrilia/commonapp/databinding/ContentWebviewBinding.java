package no.selrilia.commonapp.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import no.selrilia.commonapp.R;
import no.selrilia.commonapp.view.CustomWebView;

/**
 * View binding of layout content_webview (included in activity_main as include_webview), in the
 * form that view binding generates, with the members that the app uses.
 */
public final class ContentWebviewBinding {
    private final FrameLayout rootView;
    public final SwipeRefreshLayout swipeView;
    public final CustomWebView webView;

    private ContentWebviewBinding(FrameLayout rootView, SwipeRefreshLayout swipeView, CustomWebView webView) {
        this.rootView = rootView;
        this.swipeView = swipeView;
        this.webView = webView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ContentWebviewBinding bind(View rootView) {
        return new ContentWebviewBinding((FrameLayout) rootView, rootView.findViewById(R.id.swipeView),
                rootView.findViewById(R.id.webView));
    }
}
