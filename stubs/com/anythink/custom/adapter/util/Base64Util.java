// Helper of the in-tree TopOn custom adapters (com.anythink.custom.adapter): decodes a Base64 image.
package com.anythink.custom.adapter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64Util {
    public static Bitmap base64ToBitmap(String base64) {
        try {
            byte[] b = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
