/*
 * Copies a raw resource, found by name at runtime, into a file in a given directory and returns
 * that file. The name is resolved against the app's resource package, then the bytes are streamed
 * into the file and synced to storage before both streams are closed.
 */
package com.mirolor.android.rte.util;

import android.content.res.Resources;

import com.mirolor.android.rte.R;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceUtils {

    /**
     * Any resource id that belongs to the app would do here; it is only used to ask Resources
     * which package the app's resources live in.
     */
    private static final int DUMMY_RESOURCE_ID = R.string.dummy;

    public static File copyRawResourceToDirectory(Resources resources, File dir, String resourceName) throws IOException {
        File outFile = new File(dir, resourceName);

        InputStream in = openRawResource(resources, resourceName);
        OutputStream out;

        try {
            out = new FileOutputStream(outFile);
        } catch (FileNotFoundException e) {
            // The resource stream is already open at this point, so it is closed before the
            // failure is rethrown with the target path.
            in.close();
            throw new FileNotFoundException("Failed to open file " + dir + "/" + resourceName + " for resource copy.");
        }

        try {
            ByteStreams.copy(in, out);
            out.flush();
            // Flushing and then syncing the file descriptor forces the bytes onto storage before
            // the file is handed back.
            FileOutputStream fos = (FileOutputStream) out;
            fos.getFD().sync();
        } finally {
            in.close();
            out.close();
        }

        return outFile;
    }

    private static InputStream openRawResource(Resources resources, String resourceName)
            throws FileNotFoundException {
        int resourceId = resources.getIdentifier(resourceName, "raw", getPackageName(resources));
        // getIdentifier returns 0 when no raw resource with that name exists in the package.
        if (resourceId == 0) {
            throw new FileNotFoundException("Resource not found: " + resourceName);
        }
        return resources.openRawResource(resourceId);
    }

    private static String getPackageName(Resources resources) {
        return resources.getResourcePackageName(DUMMY_RESOURCE_ID);
    }

}
