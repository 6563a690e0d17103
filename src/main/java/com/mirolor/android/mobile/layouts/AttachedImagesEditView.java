/*
 * Horizontal strip where the user reviews and removes images attached to a post. Callers add each
 * attachment with a thumbnail bitmap, and each item's remove button deletes it. The private
 * adapter holds two parallel lists, attachment info and thumbnail, matched by index. Every add and
 * remove calls notifyDataSetChanged, and the data-set observer set up in init shows the strip only
 * when it has items and passes the change on to the single registered AttachedImagesObserver.
 * Saved state carries both lists so the images survive view recreation; restoring puts them back
 * into the adapter and notifies it.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.sdk.api.FileAttachment;
import com.google.common.collect.Lists;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This view allows a user to edit/remove attached images.
 */
public class AttachedImagesEditView extends LinearLayout {

    private final String TAG = this.getClass().getName();
    private EditImageAdapter editImageAdapter;
    private HListView imagesHListView;
    /**
     * Holds a single observer; registering another one replaces it.
     */
    private AttachedImagesObserver observer;

    public AttachedImagesEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AttachedImagesEditView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init();

    }


    private void init() {
        this.inflate(getContext(), R.layout.attached_images_edit_view, this);

        this.imagesHListView = (HListView) this.findViewById(R.id.imagesHListView);
        this.editImageAdapter = new EditImageAdapter(getContext());
        this.imagesHListView.setAdapter(editImageAdapter);
        // Hidden at first because the adapter starts empty; the data-set observer below shows it
        // once an image is added.
        this.imagesHListView.setVisibility(GONE);
        // Visibility is updated only here, so any change to the adapter's lists must be followed
        // by notifyDataSetChanged or the strip and the external observer fall out of step.
        this.editImageAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // For example, removing the only image drops the count from 1 to 0 and hides the
                // strip.
                imagesHListView.setVisibility((editImageAdapter.getCount() > 0 ? View.VISIBLE : View.GONE));
                if (observer != null) {
                    observer.attachedImageSetDidChange();
                }
            }
        });
    }

    /**
     * Add a image
     *
     * @param imageAttachment
     * @param previewThumbnailBitmap
     */
    public void addImage(FileAttachment imageAttachment,
                         Bitmap previewThumbnailBitmap) {
        // Images are shown in the order they are added, and the new one goes at the end.
        this.editImageAdapter.add(imageAttachment, previewThumbnailBitmap);

    }

    /**
     * Get the list of attached images.
     */
    public ArrayList<FileAttachment> attachedImageList() {
        // Hands back the adapter's own list, so changes made through it skip notification and
        // leave the thumbnails list out of step.
        return this.editImageAdapter.getAllItems();
    }

    /**
     * Get a count of all attached images
     *
     * @return
     */
    public int attachedImageCount() {
        // The count comes from the thumbnails list; it matches the attachment count only while
        // both lists are changed together.
        return this.editImageAdapter.getCount();
    }

    /**
     * Register an observer to receive change notifications
     *
     * @param observer
     */
    public void registerAttachedImagesObserver(AttachedImagesObserver observer) {
        this.observer = observer;
    }

    /**
     * Unregister an observer
     */
    public void unregisterAttachedImagesObserver() {
        this.observer = null;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        JiveLogger.GENERIC_LOGGER.d(TAG, "AttachedImagesEditView:onSaveInstanceState");
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // The state holds references to the adapter's live lists; their contents are copied into a
        // parcel only when writeToParcel runs.
        ss.attachedImageInfos = this.editImageAdapter.attachedImageInfos;
        ss.attachedImageThumbnails = this.editImageAdapter.attachedImageThumbnails;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        JiveLogger.GENERIC_LOGGER.d(TAG, "AttachedImagesEditView:onRestoreInstanceState");
        // A state this class did not create goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Restored lists can be null if they were saved as null; getCount treats a null thumbnails
        // list as zero.
        this.editImageAdapter.attachedImageInfos = ss.attachedImageInfos;
        this.editImageAdapter.attachedImageThumbnails = ss.attachedImageThumbnails;
        // Notifying runs the data-set observer, which restores the strip's visibility and informs
        // the registered observer.
        this.editImageAdapter.notifyDataSetChanged();
    }

    public static class SavedState extends BaseSavedState {

        /**
         * Android uses CREATOR to rebuild SavedState from a parcel; it calls the private parcel
         * constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private ArrayList<FileAttachment> attachedImageInfos;
        private ArrayList<Bitmap> attachedImageThumbnails;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // A null list is written as a null array, so reading restores null rather than an
            // empty list.
            FileAttachment[] fileAttachments = null;
            if (this.attachedImageInfos != null) {
                fileAttachments = this.attachedImageInfos.toArray(new FileAttachment[this.attachedImageInfos.size()]);
            }
            // Attachments are written before bitmaps, and the parcel constructor must read them in
            // the same order.
            out.writeParcelableArray(fileAttachments, flags);
            Bitmap[] bitmaps = null;
            if (this.attachedImageThumbnails != null) {
                bitmaps = this.attachedImageThumbnails.toArray(new Bitmap[this.attachedImageThumbnails.size()]);
            }
            out.writeParcelableArray(bitmaps, flags);
        }

        private SavedState(Parcel in) {
            super(in);
            // The FileAttachment class loader is passed so its Parcelable creator can be found
            // while reading.
            Parcelable[] imageInfos = in.readParcelableArray(FileAttachment.class.getClassLoader());
            // readParcelableArray returns Parcelable[], so Arrays.copyOf copies it into a
            // FileAttachment[] before it is wrapped in a mutable ArrayList.
            this.attachedImageInfos = imageInfos != null ? Lists.newArrayList(Arrays.copyOf(imageInfos, imageInfos.length, FileAttachment[].class)) : null;
            Parcelable[] bitmaps = in.readParcelableArray(Bitmap.class.getClassLoader());
            this.attachedImageThumbnails = bitmaps != null ? Lists.newArrayList(Arrays.copyOf(bitmaps, bitmaps.length, Bitmap[].class)) : null;
        }
    }

    public interface AttachedImagesObserver {

        void attachedImageSetDidChange();
    }

    /**
     * Our custom adapter
     */
    private static class EditImageAdapter extends BaseAdapter {

        /**
         * Index i in this list and in the thumbnails list refers to the same image.
         */
        private ArrayList<FileAttachment> attachedImageInfos = new ArrayList<FileAttachment>();
        private ArrayList<Bitmap> attachedImageThumbnails = new ArrayList<Bitmap>();
        private LayoutInflater layoutInflater;

        public EditImageAdapter(Context context) {
            this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void add(FileAttachment imageAttachment, Bitmap thumbnail) {
            // Both lists are appended before notifying, so the observer sees matching sizes.
            this.attachedImageThumbnails.add(thumbnail);
            this.attachedImageInfos.add(imageAttachment);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The null check covers a state restored with a null thumbnails list.
            return this.attachedImageThumbnails != null ? this.attachedImageThumbnails.size() : 0;
        }

        @Override
        public FileAttachment getItem(int position) {
            return this.attachedImageInfos.get(position);
        }

        public ArrayList<FileAttachment> getAllItems() {
            return this.attachedImageInfos;
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the ID, so IDs change after a removal.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, so the image and the remove button's tag are set again on
            // every call.
            View view = convertView;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.attached_images_edit_item, null);
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(this.attachedImageThumbnails.get(position));
            ImageButton removeButton = (ImageButton) view.findViewById(R.id.removeButton);
            // The position goes in the button's tag and is read at click time, so a recycled row
            // removes the item it was last bound to.
            removeButton.setTag(new Integer(position));
            removeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer positionToRemove = (Integer) view.getTag();
                    // intValue selects ArrayList.remove(int), which removes by index, rather than
                    // remove(Object), which would search for an Integer element.
                    attachedImageThumbnails.remove(positionToRemove.intValue());
                    attachedImageInfos.remove(positionToRemove.intValue());
                    // For example, with three images, removing position 1 drops index 1 from both
                    // lists, the old index 2 moves to 1, and the redraw sets new tags on the rows.
                    EditImageAdapter.this.notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
