/*
 * Keeps one process-wide database helper, hands out readable or writable databases from it, and
 * creates fresh DAO objects. initFactory stores the context and builds the helper, and it must run
 * before getSqliteDatabaseReader or getSqliteDatabaseWriter, which use the helper without a null
 * check. The helper is built once, with whatever version is set at that moment, so setVersion only
 * matters before the first initFactory.
 */
package com.fenvalin.Factory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenvalin.SQLite.CartDao;
import com.fenvalin.SQLite.DataBaseOpenHeper;
import com.fenvalin.SQLite.GroupDao;
import com.fenvalin.SQLite.Handle.CartDaoImpl;
import com.fenvalin.SQLite.Handle.GroupDaoImpl;
import com.fenvalin.SQLite.Handle.LocationDaoImpl;
import com.fenvalin.SQLite.LocationDao;

public class SQLiteFactory {

    private static int version = 1;
    private static Context mContext = null;
    /**
     * Set once by the first initFactory call; later calls keep this helper even if they pass
     * another context.
     */
    private static DataBaseOpenHeper mSQLiteDatabase = null;

    public static void initFactory(Context mContext) {
        SQLiteFactory.mContext = mContext;
        mSQLiteDatabase = getSQLiteDatabase();
    }

    /**
     * The null check and construction run under the class lock, so concurrent first calls create a
     * single helper.
     */
    private static DataBaseOpenHeper getSQLiteDatabase() {
        synchronized (SQLiteFactory.class) {
            if (mSQLiteDatabase == null) {
                mSQLiteDatabase = new DataBaseOpenHeper(mContext, getVersion());
            }
        }
        return mSQLiteDatabase;
    }

    public static int getVersion() {
        return version;
    }

    public static void setVersion(int version) {
        SQLiteFactory.version = version;
    }

    public static SQLiteDatabase getSqliteDatabaseReader() {
        synchronized (SQLiteFactory.class) {
            return mSQLiteDatabase.getReadableDatabase();
        }
    }

    public static SQLiteDatabase getSqliteDatabaseWriter() {
        synchronized (SQLiteFactory.class) {
            return mSQLiteDatabase.getWritableDatabase();
        }
    }

    /**
     * Each DAO factory method returns a new instance on every call; nothing is cached.
     */
    public static LocationDao newLocationDao() {
        return new LocationDaoImpl();
    }

    public static GroupDao newGroupDao() {
        return new GroupDaoImpl();
    }


    public static CartDao newCartDao() {
        return new CartDaoImpl();
    }

}
