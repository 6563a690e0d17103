package com.mirolor.android.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A file plus its MIME content type that can be passed through a Parcel. Only the path and the
 * type cross the Parcel.
 */
public class FileAttachment implements Parcelable {

    private final File file;
    private final String contentType;

    public static final Creator<FileAttachment> CREATOR = new Creator<FileAttachment>() {

        public FileAttachment createFromParcel(Parcel parcel) {
            // The fields are read in the same order writeToParcel writes them, path first and then
            // type. Change both places together.
            String path = parcel.readString();
            String type = parcel.readString();
            return new FileAttachment(new File(path), type);
        }

        public FileAttachment[] newArray(int size) {
            return new FileAttachment[size];
        }

    };

    public FileAttachment(File file, String contentType) {
        this.file = file;
        this.contentType = contentType;
    }

    public File getFile() {
        return file;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Two file attachments are considered equal if both their file and content type are equal.
     *
     * @return true if both their file and content type are equal, false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FileAttachment that = (FileAttachment) o;

        if (!contentType.equals(that.contentType)) {
            return false;
        }

        if (!file.equals(that.file)) {
            return false;
        }

        return true;
    }

    /**
     * The hash code is calculated based on the file and the content type.
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal attachments always hash the same and work
        // as keys in HashMap and HashSet.
        int result = file.hashCode();
        result = 31 * result + contentType.hashCode();
        return result;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Only the path is written. The receiver rebuilds the File from it and does not check that
        // the file exists.
        parcel.writeString(file.getPath());
        parcel.writeString(contentType);
    }

}
