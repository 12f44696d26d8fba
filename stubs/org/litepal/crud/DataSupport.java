// Replacement for LitePal 1.x DataSupport: each subclass is a table named after the class, one column per stored field
// (numbers, booleans, strings) plus the row id; queries and deletes take their values as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    long baseObjId;
    private static final Set<Class<?>> ready = new HashSet<>();

    public synchronized boolean save() {
        SQLiteDatabase db = db(getClass());
        ContentValues cv = new ContentValues();
        try {
            for (Field f : fields(getClass())) put(cv, f.getName(), f.get(this));
        } catch (IllegalAccessException e) {
            return false;
        }
        if (baseObjId > 0 && db.update(table(getClass()), cv, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) return true;
        long id = db.insert(table(getClass()), null, cv);
        if (id <= 0) return false;
        setId(this, id);
        return true;
    }

    public static ClusterQuery select(String... columns) { return new ClusterQuery().select(columns); }

    public static ClusterQuery where(String... conditions) { return new ClusterQuery().where(conditions); }

    public static <T> List<T> findAll(Class<T> modelClass) { return new ClusterQuery().find(modelClass); }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        String clause = conditions.length > 0 ? conditions[0] : null;
        return db(modelClass).delete(table(modelClass), clause, args(conditions));
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(final Class<?> modelClass, final String... conditions) {
        return new UpdateOrDeleteExecutor(() -> deleteAll(modelClass, conditions));
    }

    // ---- shared with ClusterQuery and LitePal ----

    static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    static String table(Class<?> c) { return c.getSimpleName(); }

    /**
     * Tables are made on a class's first use in the process, with no litepal.xml mapping or
     * database version; LitePal itself builds its tables from the classes listed in litepal.xml.
     */
    static SQLiteDatabase db(Class<?> c) {
        SQLiteDatabase db = LitePal.getDatabase();
        synchronized (ready) {
            if (!ready.contains(c)) {
                createTable(db, c);
                ready.add(c);
            }
        }
        return db;
    }

    public static void createTable(SQLiteDatabase db, Class<?> c) {
        List<Field> fs = fields(c);
        StringBuilder sql = new StringBuilder("create table if not exists ").append(table(c)).append(" (id integer primary key autoincrement");
        for (Field f : fs) sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        db.execSQL(sql.append(')').toString());
        Set<String> have = new HashSet<>();
        try (Cursor cur = db.rawQuery("pragma table_info(" + table(c) + ")", null)) {
            while (cur.moveToNext()) have.add(cur.getString(1).toLowerCase());
        }
        // Missing columns are only ever added here, and none is dropped or changed; LitePal alters
        // its tables when the version in litepal.xml rises, and then also drops the columns of
        // removed fields.
        for (Field f : fs) {
            if (!have.contains(f.getName().toLowerCase()))
                db.execSQL("alter table " + table(c) + " add column " + f.getName() + " " + sqlType(f.getType()));
        }
    }

    static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (Class<?> k = c; k != null && k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                if (f.getName().equalsIgnoreCase("id") || f.getName().equalsIgnoreCase("_id")) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    /**
     * Only numbers, booleans, chars and strings get a column, so fields of other types, such as
     * java.util.Date or associated models, are left out here, while LitePal stores them.
     */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class || t == Short.class
                || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) return "integer";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "real";
        if (t == String.class || t == char.class || t == Character.class) return "text";
        return null;
    }

    private static void put(ContentValues cv, String k, Object v) {
        if (v == null) cv.putNull(k);
        else if (v instanceof Boolean) cv.put(k, (Boolean) v ? 1 : 0);
        else if (v instanceof Double || v instanceof Float) cv.put(k, ((Number) v).doubleValue());
        else if (v instanceof Number) cv.put(k, ((Number) v).longValue());
        else cv.put(k, v.toString());
    }

    static void setId(Object o, long id) {
        ((DataSupport) o).baseObjId = id;
        for (Class<?> k = o.getClass(); k != null && k != DataSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !(f.getName().equalsIgnoreCase("id") || f.getName().equalsIgnoreCase("_id"))) continue;
                try {
                    f.setAccessible(true);
                    set(f, o, id);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static void set(Field f, Object o, long v) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) f.set(o, (int) v);
        else if (t == long.class || t == Long.class) f.set(o, v);
    }

    static <T> T read(Class<T> c, Cursor cur) throws Exception {
        T o = instantiate(c);
        for (Field f : fields(c)) {
            int i = cur.getColumnIndex(f.getName());
            if (i < 0 || cur.isNull(i)) continue;
            Class<?> t = f.getType();
            if (t == int.class || t == Integer.class) f.set(o, cur.getInt(i));
            else if (t == long.class || t == Long.class) f.set(o, cur.getLong(i));
            else if (t == short.class || t == Short.class) f.set(o, cur.getShort(i));
            else if (t == byte.class || t == Byte.class) f.set(o, (byte) cur.getInt(i));
            else if (t == boolean.class || t == Boolean.class) f.set(o, cur.getInt(i) != 0);
            else if (t == float.class || t == Float.class) f.set(o, cur.getFloat(i));
            else if (t == double.class || t == Double.class) f.set(o, cur.getDouble(i));
            else if (t == char.class || t == Character.class) { String s = cur.getString(i); if (!s.isEmpty()) f.set(o, s.charAt(0)); }
            else f.set(o, cur.getString(i));
        }
        int i = cur.getColumnIndex("id");
        if (i >= 0) setId(o, cur.getLong(i));
        return o;
    }

    // Like LitePal: the constructor with the fewest parameters, given default values, then the fields are filled in.
    @SuppressWarnings("unchecked")
    private static <T> T instantiate(Class<T> c) throws Exception {
        Constructor<?> best = null;
        for (Constructor<?> k : c.getDeclaredConstructors()) {
            if (!k.isSynthetic() && (best == null || k.getParameterTypes().length < best.getParameterTypes().length)) best = k;
        }
        Class<?>[] ps = best.getParameterTypes();
        Object[] vals = new Object[ps.length];
        for (int i = 0; i < ps.length; i++) {
            Class<?> p = ps[i];
            if (p == boolean.class) vals[i] = false;
            else if (p == char.class) vals[i] = ' ';
            else if (p == String.class) vals[i] = "";
            else if (p == int.class) vals[i] = 0;
            else if (p == long.class) vals[i] = 0L;
            else if (p == float.class) vals[i] = 0f;
            else if (p == double.class) vals[i] = 0d;
            else if (p == short.class) vals[i] = (short) 0;
            else if (p == byte.class) vals[i] = (byte) 0;
        }
        best.setAccessible(true);
        return (T) best.newInstance(vals);
    }
}
