package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Small replacement for the SwipeRevealLayout library's binder (not served by a registry): it
 * remembers, by the id a row is bound under, which rows are open, so a recycled row shows the
 * state of the item it now holds, and it saves and restores that set.
 */
public class ViewBinderHelper {
    private static final String KEY_OPENED = "ViewBinderHelper.opened";
    private final Set<String> openedIds = new HashSet<>();

    public void bind(final SwipeRevealLayout layout, final String id) {
        layout.setOnStateChange(null);
        if (openedIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setOnStateChange(new Runnable() {
            @Override
            public void run() {
                if (layout.isOpened()) {
                    openedIds.add(id);
                } else {
                    openedIds.remove(id);
                }
            }
        });
    }

    public void saveStates(Bundle outState) {
        outState.putStringArray(KEY_OPENED, openedIds.toArray(new String[0]));
    }

    public void restoreStates(Bundle inState) {
        openedIds.clear();
        String[] ids = inState.getStringArray(KEY_OPENED);
        if (ids != null) {
            for (String id : ids) {
                openedIds.add(id);
            }
        }
    }
}
