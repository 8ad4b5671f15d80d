/*
 * Holds one LocationClientOption for the whole app and applies it to the Baidu LocationClient
 * passed to configLocation. configLocation must run first: it stores the client, sets the mode,
 * scan interval and address options, then pushes them to the client. Until it runs, startLocation,
 * stopLocation and setDebug do nothing.
 */
package com.fenvalin.Utils;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * @function 百度地图的工具类，直接单例
 * @file: com.fenvalin.Utils.BaiduLocationUtils.java
 **/
public class BaiduLocationUtils {

    /**
     * 位置
     */
    private LocationClient mLocationClient = null;
    private LocationClientOption options = new LocationClientOption();


    private BaiduLocationUtils() {


    }

    public static BaiduLocationUtils getInstance() {
        return LocationInstance.t;
    }

    /**
     * Holder class: the instance is made when getInstance first touches it, and class loading
     * makes that happen once.
     */
    private static class LocationInstance {
        private static BaiduLocationUtils t = new BaiduLocationUtils();
    }


    public void configLocation(Context mContext, LocationClient mLocationClient) {
        this.mLocationClient = mLocationClient;
        // 判断设备网络状态
        if (!NetHttpUtils.isNetworkConnected(mContext)) {
            // As coded, no network gives Hight_Accuracy and a connected network gives
            // Battery_Saving.
            configLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        } else {
            configLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        }
        configSpaceTime(3000);
        configLocationParms();
        mLocationClient.setLocOption(options);
    }

    public void setDebug(boolean isDebug) {
        if (isDebug && mLocationClient != null) {
            mLocationClient.setDebug(true);
        } else if (mLocationClient != null) {
            mLocationClient.setDebug(false);
        }
    }

    public void startLocation() {

        LogUtils.d("BaiduLocationUtils", "BaiduMap  is start");
        if (mLocationClient != null) {
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
            // A location is requested on every call, even when the client was already running.
            mLocationClient.requestLocation();
        }

    }

    public void stopLocation() {
        LogUtils.d("BaiduLocationUtils", "BaiduMap  is stop");
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    // 定位模式
    public void configLocationMode(LocationClientOption.LocationMode locationMode) {
        if (locationMode == null)
            locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
        options.setLocationMode(locationMode);

    }

    // 定位间隔时间
    public void configSpaceTime(long spaceTime) {
        // Values below 2500 ms are raised to 2500, so 1000 becomes 2500, while the 3000 from
        // configLocation passes unchanged.
        long t_spaceTime = spaceTime < 2500L ? 2500L : spaceTime;
        options.setScanSpan((int) t_spaceTime);
    }

    // 针对定位的一些参数设置
    private void configLocationParms() {
        options.setCoorType("bd09ll"); // 设置坐标类型
        options.setIsNeedAddress(true); // 设置是否需要地址信息，默认为无地址
        options.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
    }
}
