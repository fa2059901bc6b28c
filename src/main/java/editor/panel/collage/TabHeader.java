package editor.panel.collage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import photo.view.hd.gallery.R;

/**
 * The line above the collage tabs. A page puts a note there (such as what its list is filtered
 * by); with no note it is hidden.
 */
public class TabHeader {

    private final ViewGroup container;
    private final TextView titleView;

    public TabHeader(ViewGroup container) {
        this.container = container;
        this.titleView = container.findViewById(R.id.tabHeaderTitle);
        container.setVisibility(View.GONE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        container.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
