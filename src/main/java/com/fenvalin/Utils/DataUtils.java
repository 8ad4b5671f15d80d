/*
 * Saves and restores the logged-in User as string entries in the shared preferences held by
 * XiandaApplication.usrsharedPrefs. saveUser writes each field under a fixed key. getUser reads
 * the same keys back and uses the id key to decide whether a user is stored. clearUser wipes the
 * file.
 */
package com.fenvalin.Utils;

import android.content.SharedPreferences;

import com.fenvalin.XiandaApplication;
import com.fenvalin.bean.User;

/**
 * @file: com.fenvalin.Utils.DataUtils.java
 **/
public class DataUtils {

    // 获得SharedPreferences对象
    private SharedPreferences shareferences;

    public DataUtils() {
        shareferences = XiandaApplication.usrsharedPrefs;
    }

    public void clearUser() {
        // commit writes synchronously and removes every key in this preferences file.
        shareferences.edit().clear().commit();
    }

    /**
     * 保存个人信心
     */
    public void saveUser(User user) {
        // A null user clears all stored entries.
        if (user == null)
            clearUser();
        else {
            try {
                SharedPreferences.Editor editor = shareferences.edit();
                editor.putString("id", user.getId());
                editor.putString("loginname", user.getLoginname());
                editor.putString("weixincd", user.getWeixincd());
                editor.putString("phone", user.getPhone());
                // 密码不存明文 (也清掉旧版本存下的)
                editor.remove("password");
                editor.putString("address", user.getAddress());

                editor.putString("money", user.getMoney());
                editor.putString("evrmtfund", user.getEvrmtfund());
                editor.putString("score", user.getScore());
                editor.putString("hongbao", user.getHongbao());
                editor.putString("imgurl", user.getImgUrl());
                editor.putString("loginflag", user.getLoginflag());

                // All puts and the password removal land together in one commit; an exception
                // before it is only printed and leaves stored values unchanged.
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public User getUser() {
        User user = null;
        // The id alone decides: when CheckStringToNull reports it empty, every other key is
        // ignored.
        boolean isEmplty = RegUtils.CheckStringToNull(shareferences.getString("id", null));
        if (!isEmplty) {
            user = new User();
            user.setId(shareferences.getString("id", null));
            user.setLoginname(shareferences.getString("loginname", null));

            user.setWeixincd(shareferences.getString("weixincd", null));
            user.setPhone(shareferences.getString("phone", null));
            // saveUser removes this key, so after a save this reads back null.
            user.setPassword(shareferences.getString("password", null));
            user.setAddress(shareferences.getString("address", null));

            user.setMoney(shareferences.getString("money", null));
            user.setEvrmtfund(shareferences.getString("evrmtfund", null));
            user.setScore(shareferences.getString("score", null));
            user.setHongbao(shareferences.getString("hongbao", null));
            user.setImgUrl(shareferences.getString("imgurl", null));
            user.setLoginflag(shareferences.getString("loginflag", null));
        } else {
            // Never returns null; an empty User stands for no stored user.
            user = new User();
        }
        return user;
    }

}
