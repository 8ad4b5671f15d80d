/*
 * Wraps one SharedPreferences instance held by the application in static helpers that write typed
 * values, read them back with fixed defaults, and remove them. The instance is copied once when
 * this class is first loaded, so the application's preferences field must already be set by then.
 * On top of these helpers sit a first-launch marker and a saved username and phone pair. Each
 * write commits synchronously before returning.
 */
package com.fenvalin.Utils;

import android.content.SharedPreferences;

import com.fenvalin.XiandaApplication;

/**
 * SharedPreferences类的封装
 */
public class SharedPrefsUtils{
    private static SharedPreferences shareferences=null;
    
    static {
        shareferences = XiandaApplication.AppsharedPrefs;
    }
    //移除SharedPreferences所有
    public static synchronized void clearShare(){
        // This also removes the first-launch marker, so the next getAPPFristStart call returns
        // true again.
        shareferences.edit().clear().commit();//移除所有数据
    }
    //移除SharedPreferences某一项
    public static synchronized void removeShare(String key){
        shareferences.edit().remove(key).commit();//移除单项数据
    }
    //向SharedPreferences中添加某项
    public static synchronized boolean addShare(String key,Object value){
        // A null key or value, or any other type such as Double, returns false and writes nothing;
        // in those cases the editor is created but never committed.
        SharedPreferences.Editor edit = shareferences.edit();
        if(key ==null || value==null)
            return false;
        if(value instanceof Boolean){
            edit.putBoolean(key, (Boolean) value);
        }else if(value instanceof Integer){
            edit.putInt(key, (Integer) value);
        }else if(value instanceof Long){
            edit.putLong(key, (Long) value);
        }else if(value instanceof String){
            edit.putString(key, (String) value);
        }else if(value instanceof Float){
            edit.putFloat(key, (Float) value);
        }else{
            return false;
        }
        edit.commit();
        return true;
    }
    //获取SharedPreferences中某项
    public static boolean getBoolean(String key){
        // Missing keys give false here, -1 from the int, long and float getters and null from
        // getString, so a missing key cannot be told apart from a stored -1.
        return shareferences.getBoolean(key, false);
    }
    public static int getInt(String key){
        return shareferences.getInt(key, -1);
    }
    public static long getLong(String key){
        return shareferences.getLong(key, -1);
    }
    public static String getString(String key){
        return shareferences.getString(key, null);
    }
    public static float getFloat(String key){
        return shareferences.getFloat(key, -1);
    }

    
    //首次启动标记，"xiandanet"存在即表示非首次启动
    private static void setAPPFristStart(){
        // Only the presence of this key matters; the stored false is never read.
        addShare("xiandanet",false);
    }
    /**
     * Returns true on the first call after install or after clearShare and writes the marker in
     * the same call, so every later call returns false; calling it only to check uses up the
     * first-launch state.
     */
    public static boolean getAPPFristStart(){
        boolean isFirst=true;
        if(shareferences.contains("xiandanet")){
            isFirst=false;
        }else{
            setAPPFristStart();
        }
        return isFirst;
    }

    public static void setShipMethodZTUserInfo(String username,String userphone){
        // A null name or phone is rejected by addShare, which leaves any previously saved value in
        // place.
        SharedPrefsUtils.addShare("ShipMethodUserInfo_Username",username);
        SharedPrefsUtils.addShare("ShipMethodUserInfo_Userphone",userphone);
    }
    public static String[] getShipMethodZTUserInfo(){
        // An entry is null when that value was never saved.
        return new String[]{getString("ShipMethodUserInfo_Username"),getString("ShipMethodUserInfo_Userphone")};
    }
}
