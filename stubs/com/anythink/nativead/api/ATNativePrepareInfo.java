// Stand-in for TopOn's native prepare info: the views that should take clicks.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareInfo {
    private List<View> clickViewList;

    public List<View> getClickViewList() {
        return clickViewList;
    }
}
