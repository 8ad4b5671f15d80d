/*
 * Serializable order record with a code, a random id, a status and a list of entries. It prints as
 * JSON through Gson in the shape of the sample above.
 */
package com.fenvalin.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class AfterScale implements Serializable{
/*
 * {
"ordercd":"B0615186",
"randid":"96935",
"hdStatus":"01",
"etys":[
{"itemcd":"OAE0000841","scale":"13.5","price":"35.75","fee":"143"},
{"itemcd":"OAE0000842","scale":"23.5","price":"47","fee":"188"}
]
}
 */
	private static final long serialVersionUID = 1L;
	private String ordercd;
	private String randid;
	private String hdStatus;
	private List<AfterScaleEntity> etys;
	
	public String getOrdercd() {
		return ordercd;
	}
	public void setOrdercd(String ordercd) {
		this.ordercd = ordercd;
	}
	public String getRandid() {
		return randid;
	}
	public void setRandid(String randid) {
		this.randid = randid;
	}
	public String getHdStatus() {
		return hdStatus;
	}
	public void setHdStatus(String hdStatus) {
		this.hdStatus = hdStatus;
	}
	public List<AfterScaleEntity> getEtys() {
		return etys;
	}
	public void setEtys(List<AfterScaleEntity> etys) {
		this.etys = etys;
	}

	@Override
	public String toString() {
		
		// Builds a new Gson on every call. Field names become the JSON keys, and null fields such
		// as an unset etys are left out under Gson's defaults.
		return new Gson().toJson(this);
	}
	
}
