/*
 * Declares storage of a single Group: add, read, clear, and update by group code.
 */
package com.fenvalin.SQLite;

import com.fenvalin.bean.Group;

public interface GroupDao {
	public boolean addGroup(Group group);
	public Group QueryGroup();
	public void clearGroup();
	public boolean updataGroup(Group tuan);
}
