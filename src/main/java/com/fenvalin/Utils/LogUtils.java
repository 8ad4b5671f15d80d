/*
 * Sends debug and error messages either to logcat or to a log file, under two global switches.
 * With mIsLog on, messages go to logcat only. Only when it is off and mWriteLogs is on are they
 * appended to Xianda-log.txt under Constants.LOG_PATH. With both off they are dropped. Each file
 * write opens, appends to and closes the file.
 */
package com.fenvalin.Utils;

import android.util.Log;

import com.fenvalin.cons.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @file: com.fenvalin.Utils.LogUtils.java
 **/
public class LogUtils {

    /**
     * 是否开启输出
     */
    private static boolean mIsLog = false;
    /**
     * 日志写入到文件
     */
    private static boolean mWriteLogs = false;

    /**
     * Time, tag and message: tag "Net" with message "ok" gives "<time>[Net] ok"; %S upper-cases
     * the time text and leaves its digits unchanged.
     */
    private static String FORMAT_STR = "%S[%s] %s\n";

    private static String LOG_NAME = "Xianda-log.txt";

    public static void setLogs(boolean isLog){
        mIsLog = isLog;
    }


    public static void setWriteLogs(boolean isLog){
        mWriteLogs = isLog;
    }

    /**
     * 只有日志开启的时候才输出
     *
     * @param TAG
     * @param msg
     */
    public static void e(String TAG, String msg) {
        // The file branch is an else, so turning on logcat output stops file writing.
        if (mIsLog) {
            Log.e(TAG, msg);
        }else if(mWriteLogs){
            writeLog(TAG,msg);
        }
    }

    /**
     * 只有日志开启的时候才输出
     *
     * @param TAG
     * @param msg
     */
    public static void e(String TAG, String msg, Throwable err) {
        if (mIsLog) {
            Log.e(TAG, msg, err);
        }else if(mWriteLogs){
            writeFile(TAG,msg,err);
        }
    }

    /**
     * 只有日志开启的时候才输出
     *
     * @param TAG
     * @param msg
     */
    public static void d(String TAG, String msg) {
        if (mIsLog) {
            Log.d(TAG, msg);
        }else if(mWriteLogs){
            writeLog(TAG,msg);
        }
    }

    /**
     * 只有日志开启的时候才输出
     *
     * @param TAG
     * @param msg
     */
    public static void d(String TAG, String msg, Throwable err) {
        if (mIsLog) {
            Log.d(TAG, msg, err);
        }else if(mWriteLogs){
            writeFile(TAG,msg,err);
        }
    }

    /**
     * 日志写入到文件
     * @param msg
     */
    private static synchronized void writeLog(String Tag,String msg){
        // writeLog and writeFile both lock on LogUtils.class, so lines from calls on different
        // threads do not interleave in the file.
        PrintStream outputStream = null;
        try {
            File dirs = new File(Constants.LOG_PATH);
            if(!dirs.exists()){
                dirs.mkdirs();
            }

            // LOG_PATH is joined to the name with no separator, so it must end with one for the
            // file to land inside that folder.
            File logFile = new File(Constants.LOG_PATH + LOG_NAME);
            if(!logFile.exists()){
                logFile.createNewFile();
            }

            // true opens the file in append mode, so earlier entries are kept.
            outputStream = new PrintStream(new FileOutputStream(logFile,true));
            outputStream.printf(FORMAT_STR,getSystemTime(),Tag,msg);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(outputStream != null)
                outputStream.close();
        }
    }

    /**
     * 日志写入到文件
     * @param msg
     */
    private static synchronized void writeFile(String tag,String msg,Throwable tr){
        PrintStream outputStream = null;
        try {
            File dirs = new File(Constants.LOG_PATH);
            if(!dirs.exists()){
                dirs.mkdirs();
            }

            File logFile = new File(Constants.LOG_PATH + LOG_NAME);
            if(!logFile.exists()){
                logFile.createNewFile();
            }

            outputStream = new PrintStream(new FileOutputStream(logFile,true));
            outputStream.printf(FORMAT_STR,getSystemTime(),tag,msg);
            if(tr != null){
                // The stack trace follows the message line in the same file.
                tr.printStackTrace(outputStream);
            }
            outputStream.flush();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(outputStream != null)
                outputStream.close();
        }
    }


    /**
     * Formats the current time down to milliseconds, as in 13:05:09:042 after the date; on failure
     * it returns null, which %S prints as NULL.
     */
    private static String getSystemTime(){
        String sysTime = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            Date curDate = new Date(System.currentTimeMillis());
            sysTime = formatter.format(curDate);
        }catch (Exception e){
            e.printStackTrace();
        }
        return sysTime;
    }

}
