/*
 * A horizontal strip of square, center-cropped images that spans the width it is given.
 * loadJiveImageInfos swaps the adapter data and requests layout. onMeasure then derives the square
 * side idealDimension from the image count, and the adapter reads that field when it sizes each
 * cell and picks the decode size. Tapping a cell broadcasts an intent carrying that image's API
 * URL.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.images.ImageLoader;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.ImageUtils;
import com.mirolor.android.sdk.api.JiveImageInfo;
import com.mirolor.android.sdk.api.http.ImageLoadingOptions;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.Collections;
import java.util.List;

public class FullBleedImageStripView extends LinearLayout {
    private final String TAG = getClass().getName();

    private ImageLoader imageLoader;
    private DisplayUtils displayUtils;
    private ImageUtils imageUtils;

    private HListView imagesHListView;

    private int viewWidth;
    private int viewHeight;

    /**
     * Read as a pixel size but kept as a float for the division in onMeasure.
     */
    private float dividerWidth;

    private ImageListAdapter imageAdapter;

    /**
     * Written only in onMeasure and read by the adapter for every cell, so it is 0 until the first
     * measure pass.
     */
    private int idealDimension;
    private int marginWidth;

    public FullBleedImageStripView(final Context context) {
        super(context);
        initialize(context);
    }

    public FullBleedImageStripView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public FullBleedImageStripView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(final Context context) {
        inflate(context, R.layout.full_bleed_image_strip_view, this);

        imageLoader = new ImageLoader(context);
        displayUtils = new DisplayUtils(context);
        imageUtils = new ImageUtils(context);

        dividerWidth = getResources().getDimensionPixelSize(R.dimen.full_bleed_image_strip_view_divider_width);
        marginWidth = getResources().getDimensionPixelSize(R.dimen.full_bleed_image_strip_view_margin_width);

        imagesHListView = (HListView) findViewById(R.id.imagesHListView);
        imageAdapter = new ImageListAdapter();
        imagesHListView.setAdapter(imageAdapter);

        imagesHListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                Intent intent = new Intent("com.mirolor.android.mobile.IMAGE_VIEW_FULL_SCREEN");
                intent.putExtra("imageUrl", ((JiveImageInfo) imageAdapter.getItem(position)).getAPIUrl());
                getContext().sendBroadcast(intent);
            }
        });

        // ViewGroups skip drawing by default; this lets the layout draw itself.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width spec is used; the height is always derived from the width.
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);

        // No images measures 0 by 0. One image is a full-width square: a width of 1080 gives 1080.
        // With more images each side is (width - divider) / 1.05: a width of 1080 and a divider of
        // 10 gives 1019, which leaves 51 px of the next image showing.
        if (imageAdapter.getCount() == 0) {
            this.idealDimension = 0;
            this.viewHeight = 0;
        } else if (imageAdapter.getCount() == 1) {
            this.idealDimension = viewWidth;
            this.viewHeight = viewWidth;
        } else {
            this.idealDimension = (int) ((viewWidth - this.dividerWidth) / 1.05f);
            this.viewHeight = this.idealDimension;
        }

        // Overrides the size super.onMeasure set, and the list is then placed by hand in onLayout.
        this.setMeasuredDimension(viewWidth, viewHeight);
        JiveLogger.GENERIC_LOGGER.d(TAG, "onMeasure %s x %s", viewWidth, viewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The list fills the whole view in local coordinates, whatever LinearLayout's own layout
        // pass decided.
        imagesHListView.layout(0, 0, r - l, b - t);
    }

    public void loadJiveImageInfos(final List<JiveImageInfo> jiveImageInfos) {
        imageAdapter.setImageInfoList(jiveImageInfos);
        // A single image gets no divider, matching the full-width case in onMeasure.
        if (jiveImageInfos.size() == 1) {
            imagesHListView.setDividerWidth(0);
        } else {
            imagesHListView.setDividerWidth((int) dividerWidth);
        }
        // The size is only logged. Because requestLayout just schedules a new measure, these
        // values come from the previous pass.
        Rect bestImageSize = imageAdapter.getSingleItemSizeRect();
        Integer width = bestImageSize.width();
        Integer height = bestImageSize.height();
        JiveLogger.GENERIC_LOGGER.d(TAG, "Asking for images to be scaled to size %d x %d", width, height);
        requestLayout();
    }

    private class ImageListAdapter extends BaseAdapter {
        /**
         * Starts as an empty list so getCount is 0 and onMeasure collapses the view before any
         * load.
         */
        private List<JiveImageInfo> imageInfoList = Collections.emptyList();

        @Override
        public int getCount() {
            return imageInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return imageInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Recycled views are reused as they are, so the scale type is set only when a view is
            // first created.
            if (convertView == null) {
                imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView = (ImageView) convertView;
            }
            // The layout params are reset on every bind, because idealDimension may have changed
            // since the view was recycled.
            imageView.setLayoutParams(
                    new AbsHListView.LayoutParams(getSingleItemSizeRect().width(), getSingleItemSizeRect().height())
            );

            JiveImageInfo jiveImageInfo = imageInfoList.get(position);

            ImageLoadingOptions options = new ImageLoadingOptions();
            options.setPlaceHolderDrawable(imageUtils.getImageLoadingPlaceHolderDrawable());
            options.setLoadErrorDrawable(imageUtils.getImageLoadErrorDrawable());

            // The image's own width and height are fitted to the square cell. A (0, 0) result
            // leaves max width and height unset on the options.
            Point targetSize = displayUtils
                    .calculateOptimalImageSize(jiveImageInfo.getWidth(), jiveImageInfo.getHeight(),
                            getSingleItemSizeRect().width(), getSingleItemSizeRect().height());

            if (!targetSize.equals(0, 0)) {
                options.setMaxWidth(targetSize.x);
                options.setMaxHeight(targetSize.y);
            }

            options.setContentType(jiveImageInfo.getContentType());

            imageLoader.loadImageView(jiveImageInfo.getAPIUrl(), imageView, options);
            return imageView;
        }

        private Rect getSingleItemSizeRect() {
            // A fresh square rect at the origin with side idealDimension on each call.
            return new Rect(0, 0, idealDimension, idealDimension);
        }

        public void setImageInfoList(List<JiveImageInfo> imageInfoList) {
            // Keeps the caller's list by reference. notifyDataSetChanged makes the list view ask
            // for its views again.
            this.imageInfoList = imageInfoList;
            notifyDataSetChanged();
        }
    }
}
