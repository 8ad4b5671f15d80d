package com.fenvalin.SQLite;

import com.fenvalin.bean.Location;

/**
 * Access to the stored Location. clearLocation returns an int and delLocation a boolean.
 */
public interface LocationDao {
	public void addLocation(Location status);
	public void addLocationAsync(Location status);
	public Location QueryLocation();
	public boolean delLocation(Location status);
	public int clearLocation();
}
