/*
 * Persists the current group in the XD_SYS_Group table, one column per Group field, reading and
 * writing through SQLiteFactory. addGroup clears the table before inserting, so a group saved
 * through it is the only row, and QueryGroup reads that row back. updataGroup merges only the
 * non-blank fields of its argument into the row with the same group code. The ships array is
 * stored as one #-joined string by StrArr2Str and split back into an array by Str2StrArr.
 */
package com.fenvalin.SQLite.Handle;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvalin.Factory.SQLiteFactory;
import com.fenvalin.SQLite.GroupDao;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.Group;
import com.fenvalin.helper.DataHelper;

public class GroupDaoImpl implements GroupDao{

	@Override
	public boolean addGroup(Group group) {
		// A null group is rejected before anything is cleared, so the stored group is kept.
		if(group==null){
			return false;
		}
		// Clearing first keeps at most one group row. If the insert below fails, the table is left
		// empty.
		clearGroup();
		ContentValues values = new ContentValues();
		values.put("XD_GROUP_CODE",group.getCode());
		values.put("XD_GROUP_GROUPCD",group.getGroupcd());
		values.put("XD_GROUP_NAME",group.getName());
		values.put("XD_GROUP_ZONENAME",group.getZonename());
		values.put("XD_GROUP_ZONECD",group.getZonecd());
		values.put("XD_GROUP_ZONE",group.getZone());
		values.put("XD_GROUP_STATUS",group.getStatus());
		values.put("XD_GROUP_SHIPDATE",group.getShipdate());
		values.put("XD_GROUP_SHIPADDRESS",group.getShipaddress());
		values.put("XD_GROUP_QRCODE",group.getQrcode());
		values.put("XD_GROUP_WAITER",group.getWaiter());
		values.put("XD_GROUP_WAITEROPENID",group.getWaiterOpenId());
		values.put("XD_GROUP_DISTANCE",group.getDistance());
		values.put("XD_GROUP_LEADER",group.getLeader());
		values.put("XD_GROUP_MEMO",group.getMemo());
		values.put("XD_GROUP_SHIPMEMO",group.getShipmemo());
		values.put("XD_GROUP_FeeType",group.getFeeType());
		values.put("XD_GROUP_Fee",group.getFee());
		values.put("XD_GROUP_Limit",group.getLimit());
		values.put("XD_GROUP_CITY",group.getCity());
		values.put("XD_GROUP_ISCOMPANY",group.getIscompany());
		// The ships array is flattened to one string, and a null array is stored as an empty
		// string.
		values.put("XD_GROUP_SHIPS",StrArr2Str(group.getShips()));
		values.put("XD_GROUP_LNG",group.getLng());
		values.put("XD_GROUP_LAT",group.getLat());
		values.put("XD_GROUP_NUMS",group.getNums());
		values.put("XD_GROUP_FLOOR",group.getFloor());
		values.put("XD_GROUP_CANGET",group.getCanGet());
		values.put("XD_GROUP_CANPOST",group.getCanPost());
		values.put("XD_GROUP_ZONEADDRESS",group.getZoneAddress());
		SQLiteFactory.getSqliteDatabaseWriter().insert(DataHelper.XD_SYS_Group.class.getSimpleName(), null, values);
		return true;
	}

	@Override
	public Group QueryGroup() {
		// Null when the table is empty. If several rows exist, only the first is read.
		Group tuan = null;
		Cursor c = SQLiteFactory.getSqliteDatabaseReader().query(DataHelper.XD_SYS_Group.class.getSimpleName(), null, null, null, null, null, null);
		if(c.moveToFirst()){
			tuan = new Group();
			tuan.setCode(c.getString(c.getColumnIndex("XD_GROUP_CODE")));
			tuan.setGroupcd(c.getString(c.getColumnIndex("XD_GROUP_GROUPCD")));
			tuan.setName(c.getString(c.getColumnIndex("XD_GROUP_NAME")));
			tuan.setZonename(c.getString(c.getColumnIndex("XD_GROUP_ZONENAME")));
			tuan.setZonecd(c.getString(c.getColumnIndex("XD_GROUP_ZONECD")));
			tuan.setZone(c.getString(c.getColumnIndex("XD_GROUP_ZONE")));
			tuan.setStatus(c.getString(c.getColumnIndex("XD_GROUP_STATUS")));
			tuan.setShipdate(c.getString(c.getColumnIndex("XD_GROUP_SHIPDATE")));
			tuan.setShipaddress(c.getString(c.getColumnIndex("XD_GROUP_SHIPADDRESS")));
			tuan.setQrcode(c.getString(c.getColumnIndex("XD_GROUP_QRCODE")));
			tuan.setWaiter(c.getString(c.getColumnIndex("XD_GROUP_WAITER")));
			tuan.setWaiterOpenId(c.getString(c.getColumnIndex("XD_GROUP_WAITEROPENID")));
			tuan.setDistance(c.getString(c.getColumnIndex("XD_GROUP_DISTANCE")));
			tuan.setLeader(c.getString(c.getColumnIndex("XD_GROUP_LEADER")));
			tuan.setMemo(c.getString(c.getColumnIndex("XD_GROUP_MEMO")));
			tuan.setShipmemo(c.getString(c.getColumnIndex("XD_GROUP_SHIPMEMO")));
			tuan.setFeeType(c.getString(c.getColumnIndex("XD_GROUP_FeeType")));
			tuan.setFee(c.getString(c.getColumnIndex("XD_GROUP_Fee")));
			tuan.setLimit(c.getString(c.getColumnIndex("XD_GROUP_Limit")));
			// A blank stored value gives an empty array, never null.
			tuan.setShips(Str2StrArr(c.getString(c.getColumnIndex("XD_GROUP_SHIPS"))));
			tuan.setCity(c.getString(c.getColumnIndex("XD_GROUP_CITY")));
			tuan.setIscompany(c.getString(c.getColumnIndex("XD_GROUP_ISCOMPANY")));
			tuan.setLat(c.getString(c.getColumnIndex("XD_GROUP_LAT")));
			tuan.setLng(c.getString(c.getColumnIndex("XD_GROUP_LNG")));
			tuan.setNums(c.getString(c.getColumnIndex("XD_GROUP_NUMS")));
			tuan.setFloor(c.getString(c.getColumnIndex("XD_GROUP_FLOOR")));
			tuan.setCanPost(c.getString(c.getColumnIndex("XD_GROUP_CANPOST")));
			tuan.setCanGet(c.getString(c.getColumnIndex("XD_GROUP_CANGET")));
			tuan.setZoneAddress(c.getString(c.getColumnIndex("XD_GROUP_ZONEADDRESS")));
		}
		if(c!=null && !c.isClosed()){
			c.close();
		}
		return tuan;
	}

	@Override
	public void clearGroup() {
		SQLiteFactory.getSqliteDatabaseWriter().delete(DataHelper.XD_SYS_Group.class.getSimpleName(), null, null);
		
	}

	@Override
	public boolean updataGroup(Group tuan) {
		// A null group returns false without touching the database.
		if(tuan!=null){
			String whereClause="XD_GROUP_GROUPCD = ? ";
			String [] whereArgs={tuan.getGroupcd()};
			Cursor c = SQLiteFactory.getSqliteDatabaseReader().query(DataHelper.XD_SYS_Group.class.getSimpleName(), null, whereClause, whereArgs, null, null, null);
			// If no row has this group code there is nothing to update, so false is returned
			// before any write.
			if(!c.moveToFirst()){
				c.close();
				return false;
			}
			if(c!=null && !c.isClosed()){
				c.close();
			}
			ContentValues values= new ContentValues();
			// Only fields that RegUtils.CheckStringToNull does not flag as blank are written.
			// Every other column keeps its stored value, so an update cannot clear a column.
			if(!RegUtils.CheckStringToNull(tuan.getCode())){
				values.put("XD_GROUP_CODE",tuan.getCode());
			}
			if(!RegUtils.CheckStringToNull(tuan.getGroupcd())){
				values.put("XD_GROUP_GROUPCD",tuan.getGroupcd());
			}
			if(!RegUtils.CheckStringToNull(tuan.getName())){
				values.put("XD_GROUP_NAME",tuan.getName());
			}
			if(!RegUtils.CheckStringToNull(tuan.getZonename())){
				values.put("XD_GROUP_ZONENAME",tuan.getZonename());
			}
			if(!RegUtils.CheckStringToNull(tuan.getZonecd())){
				values.put("XD_GROUP_ZONECD",tuan.getZonecd());
			}
			if(!RegUtils.CheckStringToNull(tuan.getZone())){
				values.put("XD_GROUP_ZONE",tuan.getZone());
			}
			if(!RegUtils.CheckStringToNull(tuan.getStatus())){
				values.put("XD_GROUP_STATUS",tuan.getStatus());
			}
			if(!RegUtils.CheckStringToNull(tuan.getShipdate())){
				values.put("XD_GROUP_SHIPDATE",tuan.getShipdate());
			}
			if(!RegUtils.CheckStringToNull(tuan.getShipaddress())){
				values.put("XD_GROUP_SHIPADDRESS",tuan.getShipaddress());
			}
			if(!RegUtils.CheckStringToNull(tuan.getQrcode())){
				values.put("XD_GROUP_QRCODE",tuan.getQrcode());
			}
			if(!RegUtils.CheckStringToNull(tuan.getWaiter())){
				values.put("XD_GROUP_WAITER",tuan.getWaiter());
			}
			if(!RegUtils.CheckStringToNull(tuan.getWaiterOpenId())){
				values.put("XD_GROUP_WAITEROPENID",tuan.getWaiterOpenId());
			}
			if(!RegUtils.CheckStringToNull(tuan.getDistance())){
				values.put("XD_GROUP_DISTANCE",tuan.getDistance());
			}
			if(!RegUtils.CheckStringToNull(tuan.getLeader())){
				values.put("XD_GROUP_LEADER",tuan.getLeader());
			}
			if(!RegUtils.CheckStringToNull(tuan.getMemo())){
				values.put("XD_GROUP_MEMO",tuan.getMemo());
			}
			if(!RegUtils.CheckStringToNull(tuan.getShipmemo())){
				values.put("XD_GROUP_SHIPMEMO",tuan.getShipmemo());
			}
			if(!RegUtils.CheckStringToNull(tuan.getFeeType())){
				values.put("XD_GROUP_FeeType",tuan.getFeeType());
			}
			if(!RegUtils.CheckStringToNull(tuan.getFee())){
				values.put("XD_GROUP_Fee",tuan.getFee());
			}
			if(!RegUtils.CheckStringToNull(tuan.getLimit())){
				values.put("XD_GROUP_Limit",tuan.getLimit());
			}
			// Ships are written only when the array has at least one entry. A null or empty array
			// keeps the stored list.
			if(tuan.getShips()!=null && tuan.getShips().length>0){
				values.put("XD_GROUP_SHIPS",StrArr2Str(tuan.getShips()));
			}
			if(!RegUtils.CheckStringToNull(tuan.getCity())){
				values.put("XD_GROUP_CITY",tuan.getCity());
			}
			if(!RegUtils.CheckStringToNull(tuan.getIscompany())){
				values.put("XD_GROUP_ISCOMPANY",tuan.getIscompany());
			}
			if(!RegUtils.CheckStringToNull(tuan.getLng())){
				values.put("XD_GROUP_LNG",tuan.getLng());
			}
			if(!RegUtils.CheckStringToNull(tuan.getLat())){
				values.put("XD_GROUP_LAT",tuan.getLat());
			}
			if(!RegUtils.CheckStringToNull(tuan.getNums())){
				values.put("XD_GROUP_NUMS",tuan.getNums());
			}
			if(!RegUtils.CheckStringToNull(tuan.getFloor())){
				values.put("XD_GROUP_FLOOR",tuan.getFloor());
			}
			if(!RegUtils.CheckStringToNull(tuan.getCanPost())){
				values.put("XD_GROUP_CANPOST",tuan.getCanPost());
			}
			if(!RegUtils.CheckStringToNull(tuan.getCanGet())){
				values.put("XD_GROUP_CANGET",tuan.getCanGet());
			}
			if(!RegUtils.CheckStringToNull(tuan.getZoneAddress())){
				values.put("XD_GROUP_ZONEADDRESS",tuan.getZoneAddress());
			}
			// Uses the same group-code filter as the lookup above and reports true when at least
			// one row changed.
			int count = SQLiteFactory.getSqliteDatabaseWriter().update(DataHelper.XD_SYS_Group.class.getSimpleName(),values,whereClause , whereArgs);
			if(count>0){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Joins the non-null elements with #, skipping nulls, and returns "" for a null array. For
	 * example, {"a",null,"b"} gives "a#b". An element that itself contains # comes back as two
	 * elements after Str2StrArr.
	 */
	private String StrArr2Str(String[] data){
		if(data==null){
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for(String dt : data){
			if(dt!=null && sb.length()>0){
				sb.append("#").append(dt);
			}else if(dt!=null){
				sb.append(dt);
			}
		}
		return sb.toString();
	}
	
	private String[] Str2StrArr(String data){
		// Blank input gives an empty array; otherwise the string is split on #. String.split drops
		// trailing empty parts, so "a##" yields {"a"} while "a##b" yields {"a","","b"}.
		return RegUtils.CheckStringToNull(data)?new String[]{}:data.split("#");
	}
}
