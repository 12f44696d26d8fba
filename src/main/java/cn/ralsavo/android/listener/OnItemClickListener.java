/*
 * Callback for a list item click, giving the clicked view, its position and the item of type T.
 */
package cn.ralsavo.android.listener;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T entity);
}
