/*
 * Static helpers that resolve a file name inside the shared public Pictures directory and delete
 * the files behind a list of attachments. A failed deletion is logged, and the loop continues with
 * the remaining files.
 */
package com.mirolor.android.mobile.utils;

import android.os.Environment;

import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.api.FileAttachment;

import java.io.File;
import java.util.List;

public class FileUtils {

    private static final String logTag = FileUtils.class.getName();

    public static File getPictureFileInExternalStorageWithName(String name) {
        File path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        // Only builds the path; neither the file nor the directory is created here.
        return new File(path, name);
    }

    public static void deleteTemporaryFileAttachments(List<FileAttachment> fileAttachmentList) {
        for (FileAttachment f : fileAttachmentList) {
            File file = f.getFile();
            if (!file.delete()) {
                JiveLogger.GENERIC_LOGGER.w(logTag, "Failed to delete file at %s", file.getPath());
            }
        }
    }

}
