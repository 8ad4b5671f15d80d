/*
 * Sets up the shared Universal Image Loader with a disk cache folder, an LRU memory cache sized
 * from the app's memory class, and network timeouts. initImageLoader can be called again: it
 * destroys a running loader and initializes it with a fresh configuration.
 */
package com.fenvalin.Utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.fenvalin.cons.Constants;

import java.io.File;

/**
 * @file: com.fenvalin.Utils.ImageUtils.java
 **/
public class ImageUtils {
    public synchronized ImageLoader initImageLoader(Context mContext) {
        ImageLoader mImageLoader = ImageLoader.getInstance();

        // init on a loader that is already initialized does not apply a new configuration, so the
        // old one is destroyed first.
        if (mImageLoader.isInited())
            mImageLoader.destroy();

        mImageLoader.init(initImageLoaderConfig(mContext));
        return mImageLoader;
    }

    private ImageLoaderConfiguration initImageLoaderConfig(Context mContext) {
        File cacheFile = new File(Constants.CACHE_IMG);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }

        // One decoded size per image is kept in memory, disk caching goes to the CACHE_IMG folder
        // created above, and downloads get 5000 ms connect and read timeouts.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(2).threadPoolSize(5)
                .memoryCache(new LruMemoryCache(getMemoryCacheSize(mContext)))
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(new UnlimitedDiskCache(cacheFile)).diskCacheFileCount(40)
                .imageDownloader(new BaseImageDownloader(mContext, 5 * 1000, 5 * 1000))
                .tasksProcessingOrder(QueueProcessingType.FIFO).build();

        return config;
    }

    // 获取内存的大小
    private int getMemoryCacheSize(Context mContext) {
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= 5) {
            int memClass = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE))
                    .getMemoryClass();
            // Half the memory class, in bytes, after integer division: a 64 MB class gives 32 *
            // 1024 * 1024 = 33554432, and a 65 MB class also gives 32 MB.
            memoryCacheSize = (memClass / 2) * 1024 * 1024;
        } else {
            memoryCacheSize = 2 * 1024 * 1024;
        }
        return memoryCacheSize;
    }

}
