// Stand-in for the DJX SDK's embeddable element: a view.
package com.bytedance.sdk.djx;

import android.view.View;

public interface IDJXElement {
    View getView();
}
