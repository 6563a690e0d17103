/*
 * Maps image URIs to a pair made of a file and a bitmap, and lets that mapping cross a Parcel.
 * writeToParcel writes the entry count and then, for each entry, the URI, the file's absolute path
 * and the bitmap. The private Parcel constructor reads these back in exactly that order, so the
 * two methods must change together.
 */
package com.mirolor.android.rte.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UriToFileBitmapMap implements Parcelable {

    /**
     * Factory that Android uses to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<UriToFileBitmapMap> CREATOR = new Creator<UriToFileBitmapMap>() {
        @Override
        public UriToFileBitmapMap createFromParcel(Parcel in) {
            return new UriToFileBitmapMap(in);
        }

        @Override
        public UriToFileBitmapMap[] newArray(int size) {
            return new UriToFileBitmapMap[size];
        }
    };

    private static final String TAG = UriToFileBitmapMap.class.getName();

    /**
     * Keyed by Uri equality; put replaces any earlier pair for the same URI and returns it, as
     * HashMap does.
     */
    private final Map<Uri, Pair<File, Bitmap>> map;

    private UriToFileBitmapMap(Parcel in) {
        map = new HashMap<>();

        // The count comes first, so an empty map writes only 0 and reads back as an empty map.
        int mapSize = in.readInt();
        for (int x = 0; x < mapSize; x++) {
            Uri uri = in.readParcelable(Uri.class.getClassLoader());
            String fileName = in.readString();
            // Only the path travels through the parcel, so the rebuilt File may point at something
            // that no longer exists; existence is only logged.
            File file = new File(fileName);
            Bitmap bitmap = in.readParcelable(Bitmap.class.getClassLoader());

            map.put(uri, new Pair<>(new File(fileName), bitmap));

            Log.d(TAG, "createFromParcel: uri=" + uri.toString() + " fileName=" + file.getAbsolutePath() + " fileExists=" + file.exists());
        }
    }

    public UriToFileBitmapMap() {
        map = new HashMap<>();
    }

    public boolean containsKey(Uri key) {
        return map.containsKey(key);
    }

    public Pair<File, Bitmap> put(Uri key, Pair<File, Bitmap> value) {
        return map.put(key, value);
    }

    public Pair<File, Bitmap> get(Uri key) {
        return map.get(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Entries follow HashMap iteration order, which reading does not depend on because each
        // entry is self-contained.
        out.writeInt(map.size());

        for (Uri key : map.keySet()) {
            Pair<File, Bitmap> pair = map.get(key);
            out.writeParcelable(key, 0);

            out.writeString(pair.first.getAbsolutePath());
            out.writeParcelable(pair.second, 0);

            Log.d(TAG, "writeToParcel: uri=" + key.toString() + " fileName=" + pair.first.getAbsolutePath());
        }
    }

}
