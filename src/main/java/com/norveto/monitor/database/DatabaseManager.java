/*
 * Wraps one process-wide xUtils DbManager in static helpers for opening, querying, saving and
 * deleting entities. init must run first; until it succeeds, each helper logs and returns null or
 * does nothing. Library DbExceptions are caught and logged, so callers see a failure as a null
 * result or a skipped write rather than a DbException.
 */
package com.norveto.monitor.database;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DatabaseManager {
    private static DbManager db;

    public static void init(final Application app) {
        // A second call only logs; if opening fails, db stays null and a later call tries again.
        if (db == null) {
            DbManager.DaoConfig dbConf = new DbManager.DaoConfig();
            dbConf.setDbName("n_sleepDit.db")
                    .setDbVersion(1)
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                            onUpgradeDb(db, oldVersion, newVersion);
                        }
                    });
            // The xUtils runtime is initialised with the application before the database is
            // opened.
            x.Ext.init(app);
            try {
                db = x.getDb(dbConf);
            } catch (DbException e) {
                e.printStackTrace();
                Log.d("DatabaseManager", "getDb error");
            }
        } else {
            Log.d("DatabaseManager", "db 已经初始化过");
        }
    }

    public static SQLiteDatabase getDatabase() {
        if (db == null) {
            Log.d("DatabaseManager", "db 还没初始化");
            return null;
        }
        // Exposes the underlying SQLiteDatabase for raw access.
        return db.getDatabase();
    }

    public static <T> List<T> findAll(Class<T> clazz) {
        if (db == null) {
            Log.d("DatabaseManager", "db 还没初始化");
            return null;
        }
        List<T> list = null;
        try {
            list = db.findAll(clazz);
        } catch (DbException e) {
            e.printStackTrace();
            Log.d("DatabaseManager", "findAll error");
        }
        return list;
    }

    /**
     * Runs a raw query on the underlying database; any exception, not only DbException, is logged
     * and yields null. The caller owns a returned cursor and should close it.
     */
    public static Cursor queryCursor(String tableName, String[] columns, String selection,
                                     String[] selectionArgs, String groupBy, String having, String orderBy) {
        if (db == null) {
            Log.d("DatabaseManager", "db 还没初始化");
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.getDatabase().query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            Log.d("DatabaseManager", "数据库为空");
        }
        return cursor;
    }

    private static void onUpgradeDb(DbManager db, int oldVersion, int newVersion) {
        if (db != null) {
            // No schema migrations are defined
            for (int v = oldVersion; v < newVersion; v++) {
            }
        }
    }

    /**
     * Inserts the entity; errors are logged and dropped, so the caller cannot tell that the save
     * failed.
     */
    public static void save(Object entity) {
        if (db == null) {
            Log.d("DatabaseManager", "db 还没初始化");
            return;
        }
        try {
            db.save(entity);
        } catch (DbException e) {
            e.printStackTrace();
            Log.d("DatabaseManager", "save error");
        }
    }

    /**
     * Builds one condition from column, op and value, e.g. ("time", "=", ts) as
     * countBeforeLightSleep passes, and returns all matching rows, or null when uninitialised or
     * on a DbException.
     */
    public static <T> List<T> findAllWhere(Class<T> clazz, String column, String op, Object value) {
        if (db == null) {
            Log.d("DatabaseManager", "db 还没初始化");
            return null;
        }
        List<T> list = null;
        try {
            list = db.selector(clazz).where(WhereBuilder.b(column, op, value)).findAll();
        } catch (DbException e) {
            e.printStackTrace();
            Log.d("DatabaseManager", "findAll error");
        }
        return list;
    }

    /**
     * Same single-condition query, returning only the first match, or null.
     */
    public static <T> T findFirstWhere(Class<T> clazz, String column, String op, Object value) {
        if (db == null) {
            Log.d("DatabaseManager", "db 还没初始化");
            return null;
        }
        T t = null;
        try {
            t = db.selector(clazz).where(WhereBuilder.b(column, op, value)).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            Log.d("DatabaseManager", "findAll error");
        }
        return t;
    }

    /**
     * Deletes every row of the entity's table that matches the single condition.
     */
    public static <T> void deleteWhere(Class<T> clazz, String column, String op, Object value) {
        if (db == null) {
            Log.d("DatabaseManager", "db 还没初始化");
            return;
        }
        try {
            db.delete(clazz, WhereBuilder.b(column, op, value));
        } catch (DbException e) {
            e.printStackTrace();
            Log.d("DatabaseManager", "delete error");
        }
    }
}
