/*
 * Wraps Android external storage: checks that it is mounted, reports total and free bytes through
 * StatFs, and saves or loads whole files. Every size or file method first calls isSDCardMounted
 * and returns 0, false or null when storage is not mounted. Paths passed to save and load are
 * relative to getSDCardPath.
 */
package com.fenvalin.helper;

import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类   名 :  SDCardHelper
 * 类   称 :  存储卡操作协助类
 * 描   述 :  存储卡操作协助类 - 判断存储卡可用 - 存储卡大小 - 存储卡可用大小 - 实现文件操作:保存,读取
 */
public class SDCardHelper {

    /**
     * 描       述 :  判断存储卡是否可用
     */
    public static boolean isSDCardMounted() {
        // 返回外部存储设备的当前状态
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false and the save and load
        // methods then do nothing.
        if (state.equals(Environment.MEDIA_MOUNTED)) { // 当前该路径可以读写
            return true;
        }
        return false;
    }

    /**
     * 描       述 :  获取存储卡路径
     */
    public static String getSDCardPath() {
        File path = Environment.getExternalStorageDirectory();
        return path.getAbsolutePath();
    }

    /**
     * 描       述 :  获取存储卡大小
     */
    public static long getSDCardSize() {
        long sdcardSize = 0;
        // Block size and block count are held as long, so their product does not overflow int on
        // large cards; unmounted storage gives 0.
        if (SDCardHelper.isSDCardMounted()) {
            // getBlockSize 获取手机存储块的大小Bytes
            StatFs statFs = new StatFs(getSDCardPath());
            long blockSize = statFs.getBlockSize();
            // getBlockCount 获取手机存储块的数量
            long blockCount = statFs.getBlockCount();
            // 存储容量
            sdcardSize =  blockSize * blockCount;
        }
        return sdcardSize;
    }

    /**
     * 描       述 :  获取存储卡可用大小
     */
    public static long getSDCardFreeSize() {
        long freeSize = 0;
        // Free blocks times block size: for example, 1000 free blocks of 4096 bytes give 4,096,000
        // bytes.
        if (SDCardHelper.isSDCardMounted()) {
            // getBlockSize 获取手机存储块的大小Bytes
            StatFs statFs = new StatFs(getSDCardPath());
            long blockSize = statFs.getBlockSize();
            // getFreeBlocks 获取手机空闲存储块的数量
            long availCount = statFs.getFreeBlocks();
            // 可用容量
            freeSize =  availCount * blockSize;
        }
        return freeSize;
    }

    /**
     * 描       述 :  存储卡 - 保存文件
     */
    public static boolean saveFileToSDCard(byte[] data, String dirName, String filename) {
        boolean done = false;
        if (SDCardHelper.isSDCardMounted()) {
            File dirPath = new File(getSDCardPath() + File.separator + dirName);
            if (!dirPath.exists()) {
                // The result of mkdirs is not checked; if the directory is still missing, opening
                // the stream below throws, the catch logs it, and the method returns false.
                dirPath.mkdirs();
            }
            // 获取File文件,用于判断文件存储
            StatFs statFs = new StatFs(getSDCardPath());
            long blockSize = statFs.getBlockSize();
            int needBlockCount = 0;
            // Rounds the needed block count up: 10000 bytes with 4096-byte blocks gives 10000 /
            // 4096 = 2 plus a remainder, so 3 blocks. An empty array needs 0 blocks. data must not
            // be null.
            if (data.length % blockSize == 0) {
                needBlockCount = (int)(data.length / blockSize);
            } else {
                needBlockCount = (int)(data.length / blockSize) + 1;
            }
            if (statFs.getFreeBlocks() < needBlockCount) {
                return false;
            }
            FileOutputStream fos = null;
            try {
                // Opening without append replaces any file with the same name. done becomes true
                // only after the whole array is written; a failure on close is only logged.
                fos = new FileOutputStream(new File(dirPath, filename));
                fos.write(data);
                done = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return done;
    }

    /**
     * 描       述 :  存储卡 - 读取文件
     */
    public static byte[] loadFileFromSDCard(String filePath) {
        // Stays null when storage is unmounted, the file is missing or the read fails, so callers
        // must check for null; an empty file gives a zero-length array.
        byte[] buff = null;
        if (SDCardHelper.isSDCardMounted()) {
            File dirPath = new File(getSDCardPath() + File.separator + filePath);
            if (dirPath.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(dirPath);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024*4];
                    int len = 0;
                    while ((len = fis.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    buff = baos.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return buff;
    }
}
