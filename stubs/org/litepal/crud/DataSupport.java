/*
 * Stand-in for LitePal's DataSupport (org.litepal.crud): a small ORM over Android's SQLite with
 * the calls the project makes. As in LitePal, assets/litepal.xml names the database (dbname) and
 * the model classes (mapping); each model is a table named after its class in lower case, with a
 * column per field, and its long field "id" as the key.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataSupport {
    private static SQLiteDatabase database;
    private static Context databaseContext;

    /** Inserts the model, or updates its row once it has an id; true when a row was written. */
    public synchronized boolean save() {
        try {
            Field idField = getClass().getDeclaredField("id");
            idField.setAccessible(true);
            long id = idField.getLong(this);
            ContentValues values = new ContentValues();
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (value instanceof Boolean) {
                    values.put(field.getName().toLowerCase(), (Boolean) value ? 1 : 0);
                } else if (value != null && !field.getName().equals("id")) {
                    values.put(field.getName().toLowerCase(), value.toString());
                }
            }
            if (id > 0) {
                return getDatabase().update(table(getClass()), values, "id = ?", new String[]{String.valueOf(id)}) > 0;
            }
            id = getDatabase().insert(table(getClass()), null, values);
            idField.setLong(this, id);
            return id > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** where("a = ? and b = ?", "1", "2"): the condition, then its values. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static synchronized int update(Class<?> modelClass, ContentValues values, long id) {
        return getDatabase().update(table(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** findBySQL("select ... where a = ?", "1"): the statement, then its values. */
    public static Cursor findBySQL(String... sql) {
        // Called with no arguments, this fails on a negative array size, where LitePal's findBySQL
        // returns null for an empty call.
        String[] args = new String[sql.length - 1];
        System.arraycopy(sql, 1, args, 0, args.length);
        return getDatabase().rawQuery(sql[0], args);
    }

    static <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy) {
        String[] args = new String[Math.max(conditions.length - 1, 0)];
        System.arraycopy(conditions, conditions.length - args.length, args, 0, args.length);
        Cursor cursor = getDatabase().query(table(modelClass), null, conditions.length > 0 ? conditions[0] : null,
                args, null, null, orderBy);
        List<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.newInstance();
                for (Field field : columns(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName().toLowerCase());
                    Class<?> type = field.getType();
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    } else if (type == long.class || type == Long.class) {
                        field.set(model, cursor.getLong(index));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(model, cursor.getInt(index));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(model, cursor.getInt(index) == 1);
                    } else if (type == double.class || type == Double.class) {
                        field.set(model, cursor.getDouble(index));
                    } else if (type == float.class || type == Float.class) {
                        field.set(model, cursor.getFloat(index));
                    } else if (type == String.class) {
                        field.set(model, cursor.getString(index));
                    }
                }
                list.add(model);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** Opens the database that litepal.xml names and creates the tables of its mapped classes. */
    private static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (database == null || !database.isOpen() || databaseContext != context) {
            try {
                InputStream in = context.getAssets().open("litepal.xml");
                String xml = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                in.close();
                Matcher name = Pattern.compile("<dbname\\s+value=\"([^\"]+)\"").matcher(xml);
                SQLiteDatabase db = context.openOrCreateDatabase((name.find() ? name.group(1) : "litepal") + ".db",
                        Context.MODE_PRIVATE, null);
                Matcher mapping = Pattern.compile("<mapping\\s+class=\"([^\"]+)\"").matcher(xml);
                while (mapping.find()) {
                    Class<?> modelClass = Class.forName(mapping.group(1));
                    // create table if not exists leaves an existing table as it is, so a field
                    // added to a model later gets no column; LitePal reads the version in
                    // litepal.xml and alters its tables when that version rises.
                    StringBuilder sql = new StringBuilder("create table if not exists ")
                            .append(table(modelClass)).append(" (id integer primary key autoincrement");
                    // Every instance field becomes a column, and a field that is neither String
                    // nor double nor float becomes integer; LitePal maps only its supported types
                    // and treats fields of model types as associations.
                    for (Field field : columns(modelClass)) {
                        if (!field.getName().equals("id")) {
                            Class<?> type = field.getType();
                            sql.append(", ").append(field.getName().toLowerCase()).append(type == String.class ? " text"
                                    : type == double.class || type == float.class ? " real" : " integer");
                        }
                    }
                    db.execSQL(sql.append(")").toString());
                }
                database = db;
                databaseContext = context;
            } catch (Exception e) {
                throw new RuntimeException("litepal.xml", e);
            }
        }
        return database;
    }
}
