/*
 * SwipeRefreshLayout subclass whose constructors pass straight through, with no added behaviour.
 */
package common.support.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh container.
 */
public class QJPSwipeRefreshLayout extends SwipeRefreshLayout {

    public QJPSwipeRefreshLayout(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one used when the view is inflated from XML.
     */
    public QJPSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
