/*
 * Loads each image path from the external MediaStore, newest first, into a grid of square cells
 * one third of the screen width wide. Selection state lives in selectedImages, and the adapter
 * reads it each time it draws a cell, so a click that changes it ends by notifying the adapter. In
 * single mode one tap adds the image and finishes at once. In multi mode taps toggle images up to
 * the picker's limit, and the done button finishes.
 */
package com.nc.rac.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bankoffs.emoa.R;

import base.BaseActivity;
import bean.ImageItem;
import picker.ImagePicker;

import java.util.ArrayList;

/**
 * Lists the device's images; a tap returns one image, or in multi mode marks up to the picker's
 * limit for the done button. The choice goes back as result 1004 with "extra_result_items".
 */
public class ImageGridActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public final ArrayList<ImageItem> images = new ArrayList<>();
    public final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    public final ImagePicker imagePicker = ImagePicker.getInstance();
    public ArrayAdapter<ImageItem> adapter;
    public TextView doneView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_grid);
        // Only the DATA column is read, so each ImageItem holds just a file path. A null cursor
        // leaves the list empty and the grid blank.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(new ImageItem(cursor.getString(0)));
            }
            cursor.close();
        }
        // The screen width in pixels divided by 3, rounded down. For example, 1080 gives 360-pixel
        // cells, used both for the cell layout and as the loader's target size.
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new ArrayAdapter<ImageItem>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Views are recycled, so padding and background are set on every call to clear a
                // previous cell's highlight.
                ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // ImageItem doesn't override equals, so contains matches the same instance. This
                // works because every selection is taken from images itself.
                boolean chosen = selectedImages.contains(images.get(position));
                // A chosen cell gets 8 px padding, so the orange background shows as a frame
                // around the thumbnail.
                view.setPadding(chosen ? 8 : 0, chosen ? 8 : 0, chosen ? 8 : 0, chosen ? 8 : 0);
                view.setBackgroundColor(chosen ? 0xfff2ae52 : 0);
                imagePicker.imageLoader.displayImage(images.get(position).path, view, size, size);
                return view;
            }
        };
        GridView grid = findViewById(R.id.picker_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        doneView = findViewById(R.id.picker_done);
        doneView.setVisibility(imagePicker.multiMode ? View.VISIBLE : View.GONE);
        doneView.setOnClickListener(v -> returnImages());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = images.get(position);
        // In single mode the tapped image is the whole result, and the screen closes before the
        // counter or grid is updated.
        if (!imagePicker.multiMode) {
            selectedImages.add(item);
            returnImages();
        } else if (!selectedImages.remove(item)) {
            // Adding past selectLimit is refused with a toast and no redraw. For example, with
            // limit 9 and nine chosen, a tenth new tap changes nothing.
            if (selectedImages.size() >= imagePicker.selectLimit) {
                Toast.makeText(this, "最多选择" + imagePicker.selectLimit + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            selectedImages.add(item);
        }
        // The done label shows chosen and limit counts, for example 3/9.
        doneView.setText("完成(" + selectedImages.size() + "/" + imagePicker.selectLimit + ")");
        adapter.notifyDataSetChanged();
    }

    public void returnImages() {
        // The result code is 1004, not RESULT_OK, so the caller must check for that code. The done
        // button returns the list even when it is empty.
        setResult(1004, new Intent().putExtra("extra_result_items", selectedImages));
        finish();
    }
}
