// Stand-in for the DJX SDK's widget: an androidx Fragment (see internal.DramaWidget).
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

public interface IDJXWidget {
    Fragment getFragment();

    IDJXElement getElement();

    void setCurrentDramaIndex(int index);

    void hideCurrent();

    void destroy();
}
