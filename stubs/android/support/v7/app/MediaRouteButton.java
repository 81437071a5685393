package android.support.v7.app;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the support library's Cast route button (mediarouter-v7, not served): the app
 * only declares a field of this type.
 */
public class MediaRouteButton extends View {

    public MediaRouteButton(Context context) {
        super(context);
    }
}
