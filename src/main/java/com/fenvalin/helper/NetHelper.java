/*
 * Builds the base server address with a trailing slash once, when the class loads, and returns it.
 */
package com.fenvalin.helper;

public class NetHelper {


    private static final String host_new = "shop.example";
    private static final String serv_url_text1 =  "http://"+host_new+"/";


    /**
     * URL
     */
    public static String getNewURL() {
        return serv_url_text1;
    }
}
