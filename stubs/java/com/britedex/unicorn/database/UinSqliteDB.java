// Stand-in for the maker's framework class com.britedex.unicorn.database.UinSqliteDB.
package com.britedex.unicorn.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.britedex.unicorn.annotation.sqlite.Id;
import com.britedex.unicorn.annotation.sqlite.ManyToOne;
import com.britedex.unicorn.annotation.sqlite.OneToMany;
import com.britedex.unicorn.annotation.sqlite.Table;
import com.britedex.unicorn.database.entity.DaoConfig;
import com.britedex.unicorn.database.inf.IDBUpdateListener;
import com.britedex.unicorn.database.sqlite.OneToManyLazyLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体与SQLite表的映射：表由实体类（含父类的非静态字段）建立，列名为字段名。
 * where/orderBy 由调用者给出原样拼入SQL，实体的值和id以参数传入。
 */
public class UinSqliteDB {

    private final SQLiteDatabase mDb;

    private final Map<Class<?>, TableInfo> mTables = new HashMap<>();

    private UinSqliteDB(DaoConfig config) {
        mDb = new DBHelper(config).getWritableDatabase();
    }

    public static UinSqliteDB create(DaoConfig config) {
        return new UinSqliteDB(config);
    }

    public void save(Object entity) {
        TableInfo t = table(entity.getClass());
        ContentValues values = values(entity, t, !t.autoId);
        long row = mDb.insert(t.name, null, values);
        if (t.autoId && row != -1) {
            Object id = Long.valueOf(row);
            if (t.id.getType() == int.class || t.id.getType() == Integer.class) {
                id = Integer.valueOf((int) row);
            }
            set(t.id, entity, id);
        }
    }

    public void update(Object entity) {
        TableInfo t = table(entity.getClass());
        mDb.update(t.name, values(entity, t, false), column(t.id) + "=?",
                new String[]{String.valueOf(get(t.id, entity))});
    }

    public void deleteById(Class<?> clazz, Object id) {
        TableInfo t = table(clazz);
        mDb.delete(t.name, column(t.id) + "=?", new String[]{String.valueOf(id)});
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        mDb.delete(table(clazz).name, where, null);
    }

    public void deleteAll(Class<?> clazz) {
        mDb.delete(table(clazz).name, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, "SELECT * FROM " + table(clazz).name, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, "SELECT * FROM " + table(clazz).name + " ORDER BY " + orderBy, null, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, "SELECT * FROM " + table(clazz).name + " WHERE " + where, null, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
        return findAllByWhere(clazz, where + " ORDER BY " + orderBy);
    }

    public <T> T findById(Object id, Class<T> clazz) {
        TableInfo t = table(clazz);
        List<T> list = query(clazz, "SELECT * FROM " + t.name + " WHERE " + column(t.id) + "=?",
                new String[]{String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findOneByWhere(Class<T> clazz, String where) {
        List<T> list = findAllByWhere(clazz, where);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 读取行；owner 不为空时是它的一对多子项，子项的多对一字段指向 owner
     */
    private <T> ArrayList<T> query(Class<T> clazz, String sql, String[] args, Object owner) {
        TableInfo t = table(clazz);
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = mDb.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T entity = newInstance(clazz);
                readColumn(cursor, t.id, entity);
                for (Field f : t.columns) {
                    if (f.getAnnotation(ManyToOne.class) == null) {
                        readColumn(cursor, f, entity);
                    } else if (f.getType().isInstance(owner)) {
                        set(f, entity, owner);
                    }
                }
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        for (T entity : list) {
            for (Field f : t.many) {
                setMany(f, entity);
            }
        }
        return list;
    }

    private void setMany(Field f, final Object owner) {
        Type[] types = ((ParameterizedType) f.getGenericType()).getActualTypeArguments();
        final Class<?> manyClass = (Class<?>) types[types.length - 1];
        TableInfo many = table(manyClass);
        final String sql = "SELECT * FROM " + many.name + " WHERE "
                + f.getAnnotation(OneToMany.class).manyColumn() + "=?";
        final String[] args = {String.valueOf(get(table(owner.getClass()).id, owner))};
        if (OneToManyLazyLoader.class.isAssignableFrom(f.getType())) {
            set(f, owner, new OneToManyLazyLoader<Object, Object>() {
                @Override
                @SuppressWarnings("unchecked")
                protected List<Object> load() {
                    return (List<Object>) query(manyClass, sql, args, owner);
                }
            });
        } else {
            set(f, owner, query(manyClass, sql, args, owner));
        }
    }

    private ContentValues values(Object entity, TableInfo t, boolean withId) {
        ContentValues values = new ContentValues();
        if (withId) {
            put(values, column(t.id), get(t.id, entity));
        }
        for (Field f : t.columns) {
            Object value = get(f, entity);
            if (value != null && f.getAnnotation(ManyToOne.class) != null) {
                value = get(table(f.getType()).id, value);
            }
            put(values, column(f), value);
        }
        return values;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Integer || value instanceof Long) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static void readColumn(Cursor cursor, Field f, Object entity) {
        int i = cursor.getColumnIndex(column(f));
        if (i < 0 || cursor.isNull(i)) {
            return;
        }
        Class<?> type = f.getType();
        Object value;
        if (type == String.class) {
            value = cursor.getString(i);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(i);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(i);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(i) != 0;
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(i);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(i);
        } else {
            value = new Date(cursor.getLong(i));
        }
        set(f, entity, value);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        return null;
    }

    private static String column(Field f) {
        Id id = f.getAnnotation(Id.class);
        ManyToOne manyToOne = f.getAnnotation(ManyToOne.class);
        String name = id != null ? id.column() : manyToOne != null ? manyToOne.column() : "";
        return name.length() > 0 ? name : f.getName();
    }

    /**
     * 实体类的表信息，第一次使用时建表
     */
    private synchronized TableInfo table(Class<?> clazz) {
        TableInfo t = mTables.get(clazz);
        if (t != null) {
            return t;
        }
        t = new TableInfo();
        Table table = clazz.getAnnotation(Table.class);
        t.name = table != null ? table.name() : clazz.getSimpleName();
        Field namedId = null;
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                if (f.getAnnotation(OneToMany.class) != null) {
                    t.many.add(f);
                } else if (f.getAnnotation(Id.class) != null) {
                    t.id = f;
                } else if (f.getAnnotation(ManyToOne.class) != null || sqlType(f.getType()) != null) {
                    t.columns.add(f);
                    if (namedId == null && (f.getName().equals("_id") || f.getName().equals("id"))) {
                        namedId = f;
                    }
                }
            }
        }
        if (t.id == null) {
            if (namedId == null) {
                throw new IllegalStateException(clazz.getName() + " 没有主键字段");
            }
            t.id = namedId;
            t.columns.remove(namedId);
        }
        Class<?> idType = t.id.getType();
        t.autoId = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
        mTables.put(clazz, t);

        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.name).append(" (\"")
                .append(column(t.id)).append(t.autoId ? "\" INTEGER PRIMARY KEY AUTOINCREMENT"
                        : "\" " + sqlType(idType) + " PRIMARY KEY");
        for (Field f : t.columns) {
            Class<?> type = f.getAnnotation(ManyToOne.class) != null ? table(f.getType()).id.getType() : f.getType();
            sql.append(", \"").append(column(f)).append("\" ").append(sqlType(type));
        }
        mDb.execSQL(sql.append(")").toString());
        return t;
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("无法创建 " + clazz.getName(), e);
        }
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field f, Object entity, Object value) {
        try {
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static class TableInfo {
        String name;
        Field id;
        boolean autoId;
        final List<Field> columns = new ArrayList<>();
        final List<Field> many = new ArrayList<>();
    }

    private static class DBHelper extends SQLiteOpenHelper {
        private final IDBUpdateListener mListener;

        DBHelper(DaoConfig config) {
            super(config.getContext(), config.getDbName(), null, config.getDbVersion());
            mListener = config.getDbUpdateListener();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (mListener != null) {
                mListener.onUpgrade(db, oldVersion, newVersion);
            }
            if (mListener == null || mListener.isDeleteTables()) {
                Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                        + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
                List<String> tables = new ArrayList<>();
                while (cursor.moveToNext()) {
                    tables.add(cursor.getString(0));
                }
                cursor.close();
                for (String name : tables) {
                    db.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
                }
            }
        }
    }
}
