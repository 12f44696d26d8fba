// Replacement for StickyDecoration: gives the group name and the header view of an adapter position.
package com.gavin.com.library.listener;

import android.view.View;

public interface PowerGroupListener extends GroupListener {
    View getGroupView(int position);
}
