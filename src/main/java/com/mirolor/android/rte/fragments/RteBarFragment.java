/*
 * Fragment for the bar above the rich text editor, with an insert-image button and list,
 * paragraph-style, bold, italic and underline controls. Each control turns a user action into a
 * WebCommand sent through a WebInterface, which defaults to a FocusedRteDelegatingWebInterface.
 * Public setters push the editor's current formatting back into the controls. Inserting an image
 * works in stages: a click launches a chooser aimed at a new temporary file, onActivityResult
 * starts DecodeReceivedImageTask, the task writes a scaled JPEG and a thumbnail into a cache
 * folder, and onPostExecute offers the result to an optional listener before sending an
 * insert-image command. The URI-to-result map and the temporary file path are saved in the
 * instance state, and a fresh start wipes the cache folder.
 */
package com.mirolor.android.rte.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.mirolor.android.rte.R;
import com.mirolor.android.rte.bridge.FocusedRteDelegatingWebInterface;
import com.mirolor.android.rte.bridge.WebInterface;
import com.mirolor.android.rte.command.WebCommand;
import com.mirolor.android.rte.exceptions.InvalidRteCommandException;
import com.mirolor.android.rte.util.BitmapUtils;
import com.mirolor.android.rte.util.IntentUtils;
import com.mirolor.android.rte.util.UriToFileBitmapMap;
import com.mirolor.android.rte.widget.CheckableButton;
import com.mirolor.android.rte.widget.RteBarSpinner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.UUID;

/**
 * A fragment that is responsible for the bar that appears directly above the rich text editor, offering
 * image insertion and text formatting controls.
 */
public class RteBarFragment extends Fragment {

    private static final String TAG = RteBarFragment.class.getName();

    /**
     * Request code passed to startActivityForResult when the image chooser is launched.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Thumbnail bound in density-independent units, converted to pixels in the decode task: at
     * density 2.0 it becomes 230 px.
     */
    private static final int IMAGE_THUMBNAIL_MAXIMUM_SIZE = 115;
    /**
     * Bundle key for the URI-to-result map, so scaled images survive recreation of the fragment.
     */
    private static final String PROCESSED_IMAGES_TAG = "ProcessedImagesTag";
    /**
     * Bundle key for the path of the pending capture file.
     */
    private static final String IMAGE_ATTACHMENT_TEMPORARY_FILE_TAG = "ImageAttachmentTemporaryFileTag";

    /**
     * Receives every formatting and insert-image command; init() fills it in when it is still
     * null.
     */
    private WebInterface webInterface;

    /**
     * Optional hook consulted before an image is inserted; when it is null, every decoded image
     * with a file is inserted.
     */
    private OnInterceptImageInsertingListener onInterceptImageInsertingListener;

    private IntentUtils intentUtils;

    private BitmapUtils bitmapUtils;

    private View root;

    private View rteBar;

    private ImageButton insertImageButton;

    /**
     * The running decode task, held so cancelImageProcessing can stop it.
     */
    private DecodeReceivedImageTask decodeReceivedImageTask;

    /**
     * Maps each picked content URI to its scaled file and thumbnail, so picking the same URI again
     * reuses the earlier result instead of decoding it again.
     */
    private UriToFileBitmapMap processedImages = new UriToFileBitmapMap();

    /**
     * Target file handed to the chooser for camera captures; the decode task reads it, then
     * deletes it and clears this field.
     */
    private File imageAttachmentTemporaryFile;

    private View formattingControls;

    private RteBarSpinner listSpinner;

    private RteBarSpinner paragraphStyleSpinner;

    private CheckableButton boldButton;

    private CheckableButton italicButton;

    private CheckableButton underlineButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored state means the cached files still back the restored map, so they must not be
        // wiped.
        if (savedInstanceState != null) {
            processedImages = savedInstanceState.getParcelable(PROCESSED_IMAGES_TAG);
            // getParcelable returns null when the key is absent, so a fresh map keeps later
            // containsKey calls from failing.
            if (processedImages == null) {
                processedImages = new UriToFileBitmapMap();
            }
            String imageTempFilePath = savedInstanceState.getString(IMAGE_ATTACHMENT_TEMPORARY_FILE_TAG);
            if (imageTempFilePath != null) {
                imageAttachmentTemporaryFile = new File(imageTempFilePath);
            }
        } else {
            // A fresh start cannot reach any earlier map, so scaled images left from earlier runs
            // are deleted.
            cleanupTemporaryFiles();
        }
        // Runs after the restore, and only creates collaborators that setters have not already
        // supplied.
        init();
    }

    /**
     * Deletes the files in the cache folder first, because File.delete only removes an empty
     * directory. getCacheDir recreates the folder on its next call.
     */
    private void cleanupTemporaryFiles() {
        // Delete the temporary directory holding previously scaled images
        File cacheDir = getCacheDir();
        if (cacheDir != null) {
            // listFiles returns null when the path is not a readable directory, which is why the
            // loop is guarded.
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            cacheDir.delete();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map and the pending path are both saved, so a camera result that arrives after
        // recreation can still find its file and earlier URIs stay cached.
        outState.putParcelable(PROCESSED_IMAGES_TAG, processedImages);
        if (imageAttachmentTemporaryFile != null) {
            outState.putString(IMAGE_ATTACHMENT_TEMPORARY_FILE_TAG, imageAttachmentTemporaryFile.getPath());
        }
    }

    private void init() {
        // Each default is created only when the field is empty, so a collaborator injected before
        // onCreate is kept.
        if (webInterface == null) {
            webInterface = new FocusedRteDelegatingWebInterface();
        }
        if (intentUtils == null) {
            intentUtils = new IntentUtils();
        }
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view itself.
        root = inflater.inflate(R.layout.rte_bar_fragment, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up through root, which onCreateView has just set, so this must run
        // after it.
        rteBar = root.findViewById(R.id.rteBar);
        initInsertImageButton();
        // The hosting activity serves as the context for the spinner adapters.
        initFormattingControls(getActivity());
    }

    private void initInsertImageButton() {
        insertImageButton = (ImageButton) root.findViewById(R.id.insertImageButton);
        insertImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertImageButtonClicked();
            }
        });
    }

    /**
     * Initialize the list, paragraph style, bold, italic and underline controls.
     */
    private void initFormattingControls(Context applicationContext) {
        // Every formatting control is searched inside this group, so hiding the group in
        // useFeatures hides them all.
        formattingControls = root.findViewById(R.id.formattingControls);
        initListSpinner(applicationContext);
        initParagraphStyleSpinner(applicationContext);
        initBoldButton();
        initItalicButton();
        initUnderlineButton();
    }

    private void initListSpinner(Context applicationContext) {
        listSpinner = (RteBarSpinner) formattingControls.findViewById(R.id.listSpinner);
        // The array order sets the spinner positions. setListType looks positions up with
        // getPosition, so reordering does not break it.
        final ListType[] listTypes = new ListType[]{ListType.UNORDERED, ListType.ORDERED};
        ArrayAdapter<ListType> listTypeArrayAdapter = new ArrayAdapter<ListType>(applicationContext, R.layout.rte_bar_spinner_item, listTypes);
        listSpinner.setAdapter(listTypeArrayAdapter);
        listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Sends a list command for the chosen entry. Android spinners can also report
                // their initial selection here.
                RteBarFragment.this.listTypeSelected(parent, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initParagraphStyleSpinner(Context applicationContext) {
        paragraphStyleSpinner = (RteBarSpinner) formattingControls.findViewById(R.id.paragraphStyleSpinner);
        // Display order is P, H3, H2, H1. Each entry shows as its upper-cased tag, for example
        // "H3".
        final ParagraphStyle[] paragraphStyles = new ParagraphStyle[]{ParagraphStyle.P, ParagraphStyle.H3, ParagraphStyle.H2, ParagraphStyle.H1};
        ArrayAdapter<ParagraphStyle> listTypeArrayAdapter = new ArrayAdapter<ParagraphStyle>(applicationContext, R.layout.rte_bar_spinner_item, paragraphStyles);
        paragraphStyleSpinner.setAdapter(listTypeArrayAdapter);
        paragraphStyleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Sends a format-block command for the chosen style.
                RteBarFragment.this.paragraphStyleSelected(parent, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initBoldButton() {
        // The click sends a toggle command, and the checked state is set from outside through
        // setBoldChecked.
        boldButton = (CheckableButton) formattingControls.findViewById(R.id.boldButton);
        boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boldButtonClicked();
            }
        });
    }

    private void initItalicButton() {
        // Same pattern as bold: the click toggles, and setItalicChecked drives the check mark.
        italicButton = (CheckableButton) formattingControls.findViewById(R.id.italicButton);
        italicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                italicButtonClicked();
            }
        });
    }

    private void initUnderlineButton() {
        // Same pattern as bold: the click toggles, and setUnderlineChecked drives the check mark.
        underlineButton = (CheckableButton) formattingControls.findViewById(R.id.underlineButton);
        underlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                underlineButtonClicked();
            }
        });
    }

    /**
     * Rearrange the components on the Rte Bar based on the set of features chosen.
     * @param features chosen features
     */
    public void useFeatures(Set<Feature> features) {
        // Show or hide the insert image button depending on the configuration
        toggleViewVisibility(insertImageButton, features.contains(Feature.INSERT_IMAGE));

        // A feature missing from the set hides its control, so an empty set hides both. The views
        // must already exist, so this has to be called after onViewCreated.
        toggleViewVisibility(formattingControls, features.contains(Feature.FORMATTING));
    }

    private void toggleViewVisibility(View view, boolean shouldShow) {
        // GONE rather than INVISIBLE, so a hidden control gives up its space in the bar.
        view.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the Rte Bar for the given editor.
     *
     * @param currentRte the editor the bar is shown for
     */
    public void activate(RteFragment currentRte) {
        // Shows the whole bar. The per-control visibility chosen in useFeatures is left as it was.
        rteBar.setVisibility(View.VISIBLE);
    }

    public void deactivate() {
        // Hides the whole bar and frees its layout space.
        rteBar.setVisibility(View.GONE);
    }

    /**
     * Enables or disables the insert image button, dimming it while disabled.
     *
     * @param availableOption <code>true</code> indicates images can be inserted. <code>false</code> indicates they can't.
     */
    public void setInsertImageEnabled(boolean availableOption) {
        // An alpha of 0.6 dims the button as a visual cue, while setEnabled is what actually
        // blocks clicks.
        insertImageButton.setAlpha(availableOption ? 1F : .6F);
        insertImageButton.setEnabled(availableOption);
    }

    private void insertImageButtonClicked() {
        // The hosting activity supplies the PackageManager used to build the chooser.
        spawnImagePickerChooser(getActivity());
    }

    private void spawnImagePickerChooser(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String chooserText = getString(R.string.rte_select_image_source);
        // A random UUID gives each capture its own name, for example globe-capture-<uuid>.jpg, so
        // a pending capture is never overwritten.
        String imagePath = "globe-capture-" + UUID.randomUUID().toString() + ".jpg";
        // The folder sits under external storage and is created with mkdir, which only makes one
        // level. Its result is not checked.
        final File imageParent = new File(Environment.getExternalStorageDirectory(), "globe");
        if (!imageParent.exists()) {
            imageParent.mkdir();
        }
        // Kept in a field because onActivityResult and the decode task run later and need the same
        // file. onSaveInstanceState also saves its path.
        imageAttachmentTemporaryFile = new File(imageParent, imagePath);
        // IntentUtils builds the chooser from the package manager, the title and the target file.
        Intent chooserIntent = intentUtils.getImageChooserIntent(packageManager, chooserText, imageAttachmentTemporaryFile);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(chooserIntent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked. A cancelled result leaves the pending path in place,
        // and the next button click replaces it.
        if (resultCode == Activity.RESULT_OK) {
            // Decode the received image in the background
            decodeReceivedImageTask = new DecodeReceivedImageTask();
            // The Intent may be null or carry no data URI; the task then falls back to the pending
            // capture file.
            decodeReceivedImageTask.execute(data);
        }
    }

    public void cancelImageProcessing() {
        if (decodeReceivedImageTask != null) {
            // cancel(true) may interrupt the background work, and a cancelled AsyncTask skips
            // onPostExecute, so no image is inserted.
            decodeReceivedImageTask.cancel(true);
            decodeReceivedImageTask = null;
        }
    }

    private void listTypeSelected(AdapterView<?> parent, int position) {
        ArrayAdapter<ListType> adapter = (ArrayAdapter<ListType>) parent.getAdapter();
        // Any entry other than UNORDERED maps to the ordered-list command.
        ListType listType = adapter.getItem(position);
        try {
            WebCommand.Type commandType = listType == ListType.UNORDERED
                    ? WebCommand.Type.INSERT_UNORDERED_LIST
                    : WebCommand.Type.INSERT_ORDERED_LIST;
            webInterface.execute(new WebCommand(commandType));
        } catch (InvalidRteCommandException e) {
            // A rejected command is only logged, and the spinner keeps the selection the user
            // made.
            Log.e(TAG, "Failed to enter/exit list.", e);
        }
    }

    public void setListType(String list) {
        ArrayAdapter<ListType> listTypeArrayAdapter = (ArrayAdapter<ListType>) listSpinner.getAdapter();
        // fromTag returns UNORDERED for null or unknown tags, so "div" selects position 0.
        ListType listType = ListType.fromTag(list);
        // Moves the spinner to match the editor's current list type.
        listSpinner.setSelectionSilently(listTypeArrayAdapter.getPosition(listType));
    }

    private void paragraphStyleSelected(AdapterView<?> parent, int position) {
        ArrayAdapter<ParagraphStyle> adapter = (ArrayAdapter<ParagraphStyle>) parent.getAdapter();
        ParagraphStyle paragraphStyle = adapter.getItem(position);
        try {
            // The style's lowercase tag is the command argument: H2 sends "h2".
            webInterface.execute(new WebCommand(WebCommand.Type.FORMAT_BLOCK, paragraphStyle.getTag()));
        } catch (InvalidRteCommandException e) {
            Log.e(TAG, "Failed to format block.", e);
        }
    }

    public void setParagraphStyle(String paragraphStyle) {
        ArrayAdapter<ParagraphStyle> paragraphStyleAdapter = (ArrayAdapter<ParagraphStyle>) paragraphStyleSpinner.getAdapter();
        // "h2" maps to H2 at position 2. Unknown tags fall back to P at position 0.
        ParagraphStyle style = ParagraphStyle.fromTag(paragraphStyle);
        paragraphStyleSpinner.setSelectionSilently(paragraphStyleAdapter.getPosition(style));
    }

    private void boldButtonClicked() {
        try {
            // Sends a toggle; this method leaves the button's checked state alone.
            webInterface.execute(new WebCommand(WebCommand.Type.BOLD));
        } catch (InvalidRteCommandException e) {
            Log.e(TAG, "Failed to toggle bold.", e);
        }
    }

    public void setBoldChecked(boolean checked) {
        // Updates only the check mark and sends no command.
        boldButton.setChecked(checked);
    }

    private void italicButtonClicked() {
        try {
            // Sends a toggle; the check mark is set separately through setItalicChecked.
            webInterface.execute(new WebCommand(WebCommand.Type.ITALIC));
        } catch (InvalidRteCommandException e) {
            Log.e(TAG, "Failed to toggle italic.", e);
        }
    }

    public void setItalicChecked(boolean checked) {
        // Updates only the check mark and sends no command.
        italicButton.setChecked(checked);
    }

    private void underlineButtonClicked() {
        try {
            // Sends a toggle; the check mark is set separately through setUnderlineChecked.
            webInterface.execute(new WebCommand(WebCommand.Type.UNDERLINE));
        } catch (InvalidRteCommandException e) {
            Log.e(TAG, "Failed to toggle underline.", e);
        }
    }

    public void setUnderlineChecked(boolean checked) {
        // Updates only the check mark and sends no command.
        underlineButton.setChecked(checked);
    }

    public OnInterceptImageInsertingListener getOnInterceptImageInsertingListener() {
        return onInterceptImageInsertingListener;
    }

    public void setOnInterceptImageInsertingListener(OnInterceptImageInsertingListener onInterceptImageInsertingListener) {
        // A listener that returns false stops the automatic insert-image command.
        this.onInterceptImageInsertingListener = onInterceptImageInsertingListener;
    }

    public void setIntentUtils(IntentUtils intentUtils) {
        // Replaces the chooser intent builder. If it is set before onCreate, init keeps it.
        this.intentUtils = intentUtils;
    }

    public void setBitmapUtils(BitmapUtils bitmapUtils) {
        // Replaces the scaler used by the decode task. If it is set before onCreate, init keeps
        // it.
        this.bitmapUtils = bitmapUtils;
    }

    /**
     * Runs the decode off the main thread and returns a pair: the scaled JPEG on disk and a
     * thumbnail bitmap, either of which may be null.
     */
    private class DecodeReceivedImageTask extends AsyncTask<Intent, Void, Pair<File, Bitmap>> {
        /**
         * Opens the received image and resizes it to a reasonable maximum bound, also producing a thumbnail.
         */
        @Override
        protected Pair<File, Bitmap> doInBackground(Intent... params) {
            Bitmap imageBitmap = null;
            File croppedImage = null;
            Bitmap thumbnailBitmap = null;
            Uri imageUri = null;
            DisplayMetrics metrics = getDisplayMetrics();
            // Without an attached activity there is no density to work from, so an empty pair
            // comes back. onPostExecute still calls the listener with nulls but sends no insert
            // command.
            if (metrics == null) {
                return new Pair<File, Bitmap>(null, null);
            }
            float density = metrics.density;
            // Thumbnail size in pixels: at density 1.5, 115 × 1.5 = 172.5, which rounds to 173.
            int thumbnailSize = Math.round(IMAGE_THUMBNAIL_MAXIMUM_SIZE * density);
            try {
                // No intent or no data URI means the camera wrote to the pending file. The full
                // image is bounded at 2000 px on its longer side.
                if (params[0] == null || params[0].getData() == null) {
                    // No data returned: use the temporary file the image was written to.
                    imageBitmap = bitmapUtils.scaleToFitMaxDimension(imageAttachmentTemporaryFile, 2000);
                    thumbnailBitmap = bitmapUtils.scaleToFitMaxDimension(imageAttachmentTemporaryFile, thumbnailSize);
                } else {
                    // Decode the image from the returned content URI.
                    imageUri = params[0].getData();
                    // A URI already in the map is not decoded again; its stored pair is returned
                    // at the end.
                    if (!processedImages.containsKey(imageUri)) { // Avoid decoding images more than once.
                        ContentResolver contentResolver = getContentResolver();
                        if (contentResolver != null) {
                            // Throws FileNotFoundException when the URI cannot be opened; the
                            // outer catch logs it.
                            AssetFileDescriptor fd = contentResolver.openAssetFileDescriptor(imageUri, "r");
                            try {
                                imageBitmap = bitmapUtils.scaleToFitMaxDimension(fd.getFileDescriptor(), 2000);
                                thumbnailBitmap = bitmapUtils.scaleToFitMaxDimension(fd.getFileDescriptor(), thumbnailSize);
                            } finally {
                                try {
                                    fd.close();
                                } catch (IOException e) {
                                    Log.v(TAG, "I/O Error closing received image", e);
                                }
                            }
                        }
                    }
                }
            } catch (java.io.FileNotFoundException e) {
                // On any of the three caught failures the bitmaps stay null, and the method goes
                // on to cleanup and return.
                Log.v(TAG, "File Not Found decoding received image", e);
            } catch (OutOfMemoryError ex) {
                Log.wtf(TAG, "Out of memory: this is bad", ex);
            } catch (NullPointerException nullEx) {
                Log.wtf(TAG, "NPE: this is bad", nullEx);
            }
            // The temporary file is no longer needed once decoding was attempted.
            if (imageAttachmentTemporaryFile != null) {
                imageAttachmentTemporaryFile.delete();
                imageAttachmentTemporaryFile = null;
            }

            // Do not reprocess bitmaps if the current uri already resulted in a scaled bitmap and backing file.
            if (!processedImages.containsKey(imageUri) && (imageBitmap == null || thumbnailBitmap == null)) {
                Log.w(TAG, "Failed to scale images");
            }
            // The scaled image is written only when a full-size bitmap exists and its URI has no
            // stored result.
            if (!processedImages.containsKey(imageUri) && imageBitmap != null) {
                // Write the scaled image to the cache directory.
                try {
                    File cacheDir = getCacheDir();
                    if (cacheDir != null) {
                        // A random name keeps separate scaled images from overwriting each other
                        // in the cache folder.
                        croppedImage = new File(cacheDir, "globe-capture-" + UUID.randomUUID().toString() + ".jpg");
                        FileOutputStream fos = new FileOutputStream(croppedImage);
                        // 85 quality setting for JPEG.
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                        fos.flush();
                        fos.close();
                        // Only URI results are stored in the map. A camera capture has no key and
                        // is returned directly.
                        if (imageUri != null) {
                            processedImages.put(imageUri, new Pair<File, Bitmap>(croppedImage, thumbnailBitmap));
                        }
                        // The full-size bitmap is freed once written, because only the file and
                        // the thumbnail are kept.
                        imageBitmap.recycle();
                    }
                } catch (java.io.FileNotFoundException e) {
                    Log.v(TAG, "File not found writing scaled image to disk: " + e);
                } catch (IOException e) {
                    Log.v(TAG, "I/O Error writing scaled image to disk: " + e);
                }
            }
            if (imageUri != null) {
                // A repeated URI returns its stored file and thumbnail. A URI whose write failed
                // has no entry and yields an empty pair.
                Pair<File, Bitmap> locationBitmapPair = processedImages.get(imageUri);
                return (locationBitmapPair == null) ? new Pair<File, Bitmap>(null, null) : locationBitmapPair;
            } else {
                // Otherwise the filepath is croppedImage while the image attribute is thumbnailBitmap.
                return new Pair<File, Bitmap>(croppedImage, thumbnailBitmap);
            }
        }

        /**
         * Returns null while the fragment is detached; otherwise reads the metrics of the default
         * display.
         */
        private DisplayMetrics getDisplayMetrics() {
            DisplayMetrics metrics = null;
            Activity parentActivity = getActivity();
            if (parentActivity == null) {
                Log.d(TAG, "Can't get DisplayMetrics because we aren't attached to an Activity");
            } else {
                metrics = new DisplayMetrics();
                parentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }
            return metrics;
        }

        /**
         * Returns null while the fragment is detached; the URI path then decodes nothing.
         */
        private ContentResolver getContentResolver() {
            ContentResolver contentResolver = null;
            Activity parentActivity = getActivity();
            if (parentActivity == null) {
                Log.d(TAG, "Can't get ContentResolver because we aren't attached to an Activity");
            } else {
                contentResolver = parentActivity.getContentResolver();
            }
            return contentResolver;
        }

        @Override
        protected void onPostExecute(Pair<File, Bitmap> fileBitmapPair) {
            if (fileBitmapPair != null) {
                boolean insertImageIntoEditor = true;
                if (onInterceptImageInsertingListener != null) {
                    // The listener runs first and receives the file, the type "image/jpeg" and the
                    // thumbnail. Returning false suppresses insertion.
                    insertImageIntoEditor = onInterceptImageInsertingListener.onInterceptImageInserting(fileBitmapPair.first, "image/jpeg", fileBitmapPair.second);
                }
                try {
                    // Insertion also requires a file, so a failed decode inserts nothing even when
                    // the listener agrees.
                    if (insertImageIntoEditor && fileBitmapPair.first != null) {
                        // The file's URI string, such as file:/…/globe-capture-<uuid>.jpg, is the
                        // insert-image argument.
                        webInterface.execute(new WebCommand(WebCommand.Type.INSERT_IMAGE, fileBitmapPair.first.toURI().toString()));
                    }
                } catch (InvalidRteCommandException e) {
                    Log.e(TAG, "Failed to execute insert image command.", e);
                }
            } else {
                Log.w(TAG, "RteBarFragment onPostExecute had a null result");
            }
        }
    }

    /**
     * Returns a folder named after this class inside the app cache, creating it on every call;
     * returns null while detached.
     */
    private File getCacheDir() {
        File cacheDir = null;
        Activity parentActivity = getActivity();
        if (parentActivity == null) {
            Log.d(TAG, "Can't get Cache Directory because we aren't attached to an Activity");
        } else {
            // mkdirs is harmless when the folder already exists, and recreates it after
            // cleanupTemporaryFiles has removed it.
            cacheDir = new File(parentActivity.getCacheDir(), getClass().getName());
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Callback that lets the host inspect or take over an image before the editor receives it.
     */
    public interface OnInterceptImageInsertingListener {

        /**
         * Invoked before writing the image to the rich text editor.
         *
         * @param scaledImageFile the scaled image written to disk
         * @param imageType the MIME type of the image
         * @param croppedImage a thumbnail of the image
         * @return false if you didn't want this to automatically write to the editor
         */
        boolean onInterceptImageInserting(File scaledImageFile, String imageType, Bitmap croppedImage);
    }

    /**
     * List kinds, each paired with its HTML element name. ArrayAdapter shows toString, so the
     * spinner displays "UL" and "OL".
     */
    protected enum ListType {
        UNORDERED("ul"),
        ORDERED("ol");

        private final String tag;

        ListType(String tag) {
            this.tag = tag;
        }

        /**
         * Linear search over the values; null or unknown tags give UNORDERED.
         */
        public static ListType fromTag(final String tag) {
            for (ListType listType : ListType.values()) {
                if (listType.getTag().equals(tag)) {
                    return listType;
                }
            }
            // Unordered list is the default value.
            return UNORDERED;
        }

        public String getTag() {
            return tag;
        }

        @Override
        public String toString() {
            return tag.toUpperCase();
        }
    }

    /**
     * Block styles, each paired with its HTML tag, shown upper-cased in the spinner.
     */
    protected enum ParagraphStyle {
        P("p"),
        H3("h3"),
        H2("h2"),
        H1("h1");

        private final String tag;

        ParagraphStyle(String tag) {
            this.tag = tag;
        }

        /**
         * Linear search over the values; null or unknown tags give P.
         */
        public static ParagraphStyle fromTag(final String tag) {
            for (ParagraphStyle paragraphStyle : ParagraphStyle.values()) {
                if (paragraphStyle.getTag().equals(tag)) {
                    return paragraphStyle;
                }
            }
            // Choosing <p> as the default value.
            return P;
        }

        public String getTag() {
            return tag;
        }

        @Override
        public String toString() {
            return tag.toUpperCase();
        }
    }

    /**
     * Features available for the RteBar.
     */
    public enum Feature {
        /**
         * Controls whether useFeatures shows the insert-image button.
         */
        INSERT_IMAGE,
        /**
         * Controls whether useFeatures shows the whole formatting group.
         */
        FORMATTING
    }
}
