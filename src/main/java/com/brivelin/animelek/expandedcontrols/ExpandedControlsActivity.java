/*
 * Reuses the Cast framework's stock expanded media controller unchanged.
 */
package com.brivelin.animelek.expandedcontrols;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

public class ExpandedControlsActivity extends ExpandedControllerActivity {
}
