// Replacement for LitePal 1.x: callback of an async update/delete.
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
