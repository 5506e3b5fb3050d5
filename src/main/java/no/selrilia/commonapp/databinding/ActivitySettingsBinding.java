package no.selrilia.commonapp.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import no.selrilia.commonapp.R;

/**
 * View binding of layout activity_settings, in the form that view binding generates, with the
 * members that the app uses.
 */
public final class ActivitySettingsBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;

    private ActivitySettingsBinding(LinearLayout rootView, Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_settings, null, false);
        return new ActivitySettingsBinding(root, root.findViewById(R.id.toolbar));
    }
}
