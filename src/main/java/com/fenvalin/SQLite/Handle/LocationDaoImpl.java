/*
 * Keeps one local user location in the SQLite table named after the DataHelper.XD_SYS_Location
 * class, and reads it back. Writes use the database from getSqliteDatabaseWriter and reads use the
 * one from getSqliteDatabaseReader. addLocation empties the table before each insert, so
 * QueryLocation, which reads only the first row, sees the last location saved; addLocationAsync
 * runs the same insert on a background thread.
 */
package com.fenvalin.SQLite.Handle;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvalin.Factory.SQLiteFactory;
import com.fenvalin.SQLite.LocationDao;
import com.fenvalin.bean.Location;
import com.fenvalin.helper.DataHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @function 本地用户的位置信息  DaoImpl
 * @file: com.fenvalin.SQLite.Handle.LocationDaoImpl.java
 **/
public class LocationDaoImpl implements LocationDao {

    /**
     * A single worker thread runs async inserts one at a time, in the order they were submitted,
     * so one clear-then-insert never overlaps another.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();


    @Override
    public void addLocationAsync(final Location location) {
        // Returns at once; the location object is read only when the task runs, so changes made to
        // it after this call can still be saved.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                addLocation(location);
            }
        });
    }

    @Override
    public void addLocation(Location location) {
        if (location != null) {
            // The table is emptied before the checkNull test, so a location that fails that test
            // still leaves no stored location.
            clearLocation();

            if (location == null || location.checkNull())
                return;

            ContentValues values = new ContentValues();
            values.put("XD_LCT_LAT", location.getLat());
            values.put("XD_LCT_LNG", location.getLng());
            values.put("XD_LCT_RADIUS", location.getRadius());

            values.put("XD_LCT_ADDRESS", location.getAddress());
            values.put("XD_LCT_COUNTRY", location.getCountry());

            values.put("XD_LCT_PROVINCE", location.getProvince());
            values.put("XD_LCT_CITY", location.getCity());
            values.put("XD_LCT_DISTRICT", location.getDistrict());
            values.put("XD_LCT_STREET", location.getStreet());

            // The table name is the simple class name of DataHelper.XD_SYS_Location, the same name
            // every method here uses; QueryLocation reads these XD_LCT_ columns back as strings.
            SQLiteFactory.getSqliteDatabaseWriter().insert(DataHelper.XD_SYS_Location.class.getSimpleName(), null, values);
        }
    }

    @Override
    public Location QueryLocation() {
        Location location = null;
        Cursor c = SQLiteFactory.getSqliteDatabaseReader().query(DataHelper.XD_SYS_Location.class.getSimpleName(),
                null, null, null, null, null, null);

        // With no rows an empty Location is returned rather than null, so callers need no null
        // check.
        if (c == null || c.getCount() == 0) {
            if (c != null && !c.isClosed())
                c.close();
            return new Location();
        }

        while (c.moveToNext()) {
            location = new Location();

            location.setLat(c.getString(c.getColumnIndex("XD_LCT_LAT")));
            location.setLng(c.getString(c.getColumnIndex("XD_LCT_LNG")));
            location.setRadius(c.getString(c.getColumnIndex("XD_LCT_RADIUS")));

            location.setCountry(c.getString(c.getColumnIndex("XD_LCT_COUNTRY")));
            location.setAddress(c.getString(c.getColumnIndex("XD_LCT_ADDRESS")));

            location.setProvince(c.getString(c.getColumnIndex("XD_LCT_PROVINCE")));
            location.setCity(c.getString(c.getColumnIndex("XD_LCT_CITY")));
            location.setDistrict(c.getString(c.getColumnIndex("XD_LCT_DISTRICT")));
            location.setStreet(c.getString(c.getColumnIndex("XD_LCT_STREET")));
            // location was just assigned, so this always breaks and only the first row is read.
            if(location != null)
                break;
        }

        if (c != null && !c.isClosed())
            c.close();

        if (location == null)
            location = new Location();

        return location;
    }

    @Override
    public boolean delLocation(Location location) {
        if (location == null || location.checkNull())
            return false;

        // Rows are matched by address alone, so every row with that address is deleted.
        String whereClase = "XD_LCT_ADDRESS = ?";
        String[] whereArgs = {location.getAddress()};
        int count = SQLiteFactory.getSqliteDatabaseWriter().delete(DataHelper.XD_SYS_Location.class.getSimpleName(), whereClase, whereArgs);

        // True only when at least one row was removed; an address that is not stored yields false.
        if (count > 0) {
            return true;
        }
        return false;
    }

    @Override
    public int clearLocation() {
        // A null where clause deletes every row; the count of removed rows is returned, 0 for an
        // empty table.
        int count = SQLiteFactory.getSqliteDatabaseWriter().delete(DataHelper.XD_SYS_Location.class.getSimpleName(), null, null);
        return count;
    }
}
