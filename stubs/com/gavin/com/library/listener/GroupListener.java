// Replacement for StickyDecoration (com.gavin.com.library): gives the group name of an adapter position.
package com.gavin.com.library.listener;

public interface GroupListener {
    String getGroupName(int position);
}
