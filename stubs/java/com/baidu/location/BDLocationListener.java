/*
 * Stand-in for the Baidu location SDK (com.baidu.location), written for this project: the
 * listener that LocationClient reports to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
