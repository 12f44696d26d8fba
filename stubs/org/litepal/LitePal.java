// Replacement for LitePal 1.x (ORM over SQLite): keeps the context and opens the database named in assets/litepal.xml,
// whose <mapping> classes get their tables at creation; other model classes get theirs on first use.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.DataSupport;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context) helper = null; // a new Application instance opens its own database
        context = app;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
            String xml = "";
            try (InputStream in = context.getAssets().open("litepal.xml"); Scanner s = new Scanner(in, "UTF-8")) {
                xml = s.useDelimiter("\\A").hasNext() ? s.next() : "";
            } catch (Exception ignored) {
            }
            // A missing litepal.xml or dbname falls back to the name litepal and version 1, unlike
            // LitePal, which throws.
            String name = attr(xml, "dbname", "litepal");
            int version = Integer.parseInt(attr(xml, "version", "1"));
            final List<String> classes = new ArrayList<>();
            Matcher m = Pattern.compile("<mapping\\s+class\\s*=\\s*\"([^\"]+)\"").matcher(xml);
            while (m.find()) classes.add(m.group(1));
            helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
                @Override public void onCreate(SQLiteDatabase db) { createAll(db, classes); }
                // An upgrade only runs table creation again, unlike LitePal, which also alters
                // existing tables to match the mapped classes.
                @Override public void onUpgrade(SQLiteDatabase db, int o, int n) { createAll(db, classes); }
            };
        }
        return helper.getWritableDatabase();
    }

    private static void createAll(SQLiteDatabase db, List<String> classes) {
        for (String c : classes) {
            try {
                DataSupport.createTable(db, Class.forName(c));
            } catch (ClassNotFoundException ignored) {
            }
        }
    }

    private static String attr(String xml, String tag, String def) {
        Matcher m = Pattern.compile("<" + tag + "\\s+value\\s*=\\s*\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : def;
    }
}
