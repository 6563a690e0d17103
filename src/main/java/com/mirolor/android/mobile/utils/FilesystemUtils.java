package com.mirolor.android.mobile.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class FilesystemUtils {

    private final String TAG = getClass().getName();
    private final Context context;

    public FilesystemUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns null when there is no external storage or the directory cannot be created, so
     * callers must check. The folder is named after the package and nested inside the app's own
     * external files directory.
     */
    public File getOrCreateBaseExternalStorageDir() {
        File dir = null;

        File externalStorageDir = context.getExternalFilesDir(null);
        if (externalStorageDir == null) {
            Log.wtf(this.TAG, "getExternalFilesDir returned null. This device must have no external storage, emulated or otherwise");
        } else {
            String packageName = context.getApplicationContext().getPackageName();
            String dirPath = externalStorageDir.getPath() + "/" + packageName;
            dir = getOrCreateDirectory(dirPath);
        }

        return dir;
    }

    /**
     * @param subdirName Subdirectory name.
     * @return New or extant directory or null on failure.
     */
    public File getOrCreateSubdirectoryInExternalStorage(String subdirName) {
        File dir = null;

        File baseStorageDir = getOrCreateBaseExternalStorageDir();
        if (baseStorageDir == null) {
            Log.e(TAG, "getOrCreateBaseExternalStorageDir returned null. Cannot create the subdirectory " + subdirName);
        } else {
            // The name is joined with "/", so a name containing slashes creates nested directories
            // through mkdirs.
            String dirPath = baseStorageDir.getPath() + "/" + subdirName;
            dir = getOrCreateDirectory(dirPath);
        }

        return dir;
    }

    /**
     * @param path File path to create.
     * @return Non-null value if directory did not exist and the attempt to create it was successful
     * or if the directory existed prior to invocation.
     */
    private File getOrCreateDirectory(String path) {
        File newDir = new File(path);
        if (!newDir.exists()) {
            // mkdirs also creates any missing parent directories.
            boolean wasCreated = newDir.mkdirs();
            if (wasCreated) {
                Log.v(this.TAG, "Created storage directory " + newDir.getPath());
            } else {
                Log.e(this.TAG, "Error creating storage directory " + newDir.getPath());
                newDir = null;
            }
        }
        return newDir;
    }
}
