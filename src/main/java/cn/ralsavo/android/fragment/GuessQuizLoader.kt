/*
 * Loads a quiz list from an assets JSON file chosen by quiz type, then turns each item's image
 * name into a bitmap and, if needed, four tiles. Callers pass a type to loadShuffled, which parses
 * the file and returns it in random order. Then getDrawableResId gives a resource id,
 * decodeDrawableBitmap decodes it, and splitQuadrants cuts the result into four tiles.
 */
package cn.ralsavo.android.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import cn.ralsavo.android.bean.guess.GuessQuizItem

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** 加载 assets 下 JSON 题库并解析 drawable 资源 id，以及分四宫格 */
object GuessQuizLoader {

    const val TYPE_IMAGE2TV = "image2tv"
    const val TYPE_ROLE2IMAGE = "role2image"
    const val TYPE_TV2IMAGE = "tv2image"

    /**
     * Any unknown type falls back to image2tv.json, matching the default title below.
     */
    fun assetFileForType(type: String): String = when (type) {
        TYPE_TV2IMAGE -> "tv2image.json"
        TYPE_ROLE2IMAGE -> "role2image.json"
        else -> "image2tv.json"
    }

    fun titleForType(type: String): String = when (type) {
        TYPE_TV2IMAGE -> "看名猜图"
        TYPE_ROLE2IMAGE -> "角色裁图"
        else -> "看图猜剧"
    }

    fun loadShuffled(context: Context, type: String): MutableList<GuessQuizItem> {
        val file = assetFileForType(type)
        val json = context.assets.open(file).bufferedReader().use { it.readText() }
        val gson = Gson()
        val listType = object : TypeToken<List<GuessQuizItem>>() {}.type
        // Gson yields null for empty JSON text, so the elvis branch turns that into an empty list.
        val list = gson.fromJson<List<GuessQuizItem>>(json, listType)?.toMutableList() ?: mutableListOf()
        // The list is shuffled in place, so each call gives a fresh order.
        list.shuffle()
        return list
    }

    fun getDrawableResId(context: Context, imageName: String): Int {
        // Only the last extension is dropped, so "a.b.png" becomes "a.b"; a name like ".png" would
        // strip to empty and is kept whole.
        val nameWithoutExt = imageName.substringBeforeLast('.').ifEmpty { imageName }
        // getIdentifier returns 0 when no drawable matches, which decodeDrawableBitmap treats as
        // missing.
        return context.resources.getIdentifier(
            nameWithoutExt,
            "drawable",
            context.packageName
        )
    }

    fun decodeDrawableBitmap(context: Context, resId: Int): Bitmap? {
        if (resId == 0) return null
        return BitmapFactory.decodeResource(context.resources, resId)
    }

    /** 按左上、右上、左下、右下分四块（不强制正方形） */
    fun splitQuadrants(bitmap: Bitmap): List<Bitmap> {
        // Integer halves give the odd pixel to the right column and bottom row, so a 101x75 bitmap
        // yields a 50x37 top-left tile and a 51x38 bottom-right tile.
        val w = bitmap.width / 2
        val h = bitmap.height / 2
        // A side shorter than 2 pixels gives no tiles.
        if (w <= 0 || h <= 0) return emptyList()
        return listOf(
            Bitmap.createBitmap(bitmap, 0, 0, w, h),
            Bitmap.createBitmap(bitmap, w, 0, bitmap.width - w, h),
            Bitmap.createBitmap(bitmap, 0, h, w, bitmap.height - h),
            Bitmap.createBitmap(bitmap, w, h, bitmap.width - w, bitmap.height - h)
        )
    }
}
