/*
 * Builds one chooser intent that offers the camera alongside every installed app that can pick an
 * image. A photo taken with the camera is written to the given temporary file, while gallery picks
 * come back as content.
 */
package com.mirolor.android.rte.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IntentUtils {

    public Intent getImageChooserIntent(PackageManager packageManager,
                                        String title,
                                        File temporaryFile) {

        List<Intent> galleryIntents = new ArrayList<>();

        // Determine the gallery image selector intents
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        // Each activity that answers an image GET_CONTENT request gets its own copy of the intent,
        // pinned to that exact component, so the chooser shows every gallery app as a separate
        // entry.
        List<ResolveInfo> listGalleryListeners = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGalleryListeners) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            galleryIntents.add(intent);
        }

        // Determine the camera intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full image into temporaryFile through a file URI rather than
        // returning it in the result intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temporaryFile));

        // Create the image choosing Intent and load up the previously determined
        // gallery image selector and camera intents
        Intent chooserIntent = Intent.createChooser(cameraIntent, title);
        // The camera intent is the chooser's main target, and the gallery intents are added as
        // extra initial entries; if no gallery app exists, the array is empty and only camera
        // handlers are listed.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, galleryIntents.toArray(new Parcelable[0]));

        return chooserIntent;
    }

}
