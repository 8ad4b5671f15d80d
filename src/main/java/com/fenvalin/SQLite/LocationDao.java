/*
 * Declares Location storage: synchronous and asynchronous add, query, delete, and a clear that
 * returns an int.
 */
package com.fenvalin.SQLite;

import com.fenvalin.bean.Location;

public interface LocationDao {
	public void addLocation(Location location);
	public void addLocationAsync(Location location);
	public Location QueryLocation();
	public boolean delLocation(Location location);
	public int clearLocation();
}
