package uvz.videoeditor.backgroundchanger.videobackgroundchanger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal strip of thumbnails that the screens fill with their adapters: the items stand
 * in a row that scrolls sideways, and a tap on item i calls the OnItemClickListener with i.
 */
public class HorizontalListView extends Gallery {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Thumbnails sit with no gap, and unselected items are drawn fully opaque instead of being
        // dimmed.
        setSpacing(0);
        setUnselectedAlpha(1f);
    }
}
