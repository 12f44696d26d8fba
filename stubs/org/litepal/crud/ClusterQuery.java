// Replacement for LitePal 1.x ClusterQuery: select/where chained, then find(Class).
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {
    private String[] columns;
    private String[] conditions = new String[0];

    public ClusterQuery select(String... columns) { this.columns = columns; return this; }

    public ClusterQuery where(String... conditions) { this.conditions = conditions; return this; }

    /**
     * There is no order, limit or offset as in LitePal's ClusterQuery, so this returns every
     * matching row in no set order.
     */
    public <T> List<T> find(Class<T> modelClass) {
        String[] cols = null;
        if (columns != null && columns.length > 0) {
            cols = new String[columns.length + 1];
            System.arraycopy(columns, 0, cols, 0, columns.length);
            cols[columns.length] = "id";
        }
        List<T> out = new ArrayList<>();
        synchronized (DataSupport.class) {
            try (Cursor cur = DataSupport.db(modelClass).query(DataSupport.table(modelClass), cols,
                    conditions.length > 0 ? conditions[0] : null, DataSupport.args(conditions), null, null, null)) {
                while (cur.moveToNext()) out.add(DataSupport.read(modelClass, cur));
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return out;
    }
}
