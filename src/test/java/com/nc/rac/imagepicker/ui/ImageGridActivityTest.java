/*
 * Robolectric tests for ImageGridActivity that fill a fake media store with three real JPEG files
 * and read what the activity returns. The grid must list all three images, refuse a third pick
 * past the limit of two in multi mode, and return picks in the order they were made. In single
 * mode one click returns its image at once. open() sets up the store, the files and the shared
 * ImagePicker settings before the activity starts.
 */
package com.nc.rac.imagepicker.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import bean.ImageItem;
import com.bankoffs.emoa.R;
import picker.ImagePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {

    /** The device's media store: it keeps the paths put into it. */
    public static class Media extends ContentProvider {
        /**
         * A single path column; query ignores every argument and returns this same cursor, so the
         * grid sees every inserted row.
         */
        final MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
        public String getType(Uri u) { return null; }
        /**
         * Each insert only appends the DATA value as a new row and echoes back the given uri.
         */
        public Uri insert(Uri u, ContentValues v) { rows.addRow(new Object[]{v.get(MediaStore.Images.Media.DATA)}); return u; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static GridView open(boolean multiMode) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registering under MediaStore.AUTHORITY makes the content resolver send media queries and
        // inserts to Media; each call sets the provider up again.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        for (String name : new String[]{"a", "b", "c"}) {
            File file = new File(context.getFilesDir(), name + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // ImagePicker is a shared instance, so mode and limit must be set before the activity
        // starts and read them.
        ImagePicker.getInstance().multiMode = multiMode;
        ImagePicker.getInstance().selectLimit = 2;
        return Robolectric.setupActivity(ImageGridActivity.class).findViewById(R.id.picker_grid);
    }

    @SuppressWarnings("unchecked")
    private static String chosen(GridView grid) {
        // 1004 is the result code the grid answers with; the helper reads its chosen items and
        // joins their file names.
        assertEquals(1004, shadowOf((ImageGridActivity) grid.getContext()).getResultCode());
        StringBuilder names = new StringBuilder();
        for (ImageItem item : (ArrayList<ImageItem>) shadowOf((ImageGridActivity) grid.getContext()).getResultIntent()
                .getSerializableExtra("extra_result_items")) {
            names.append(new File(item.path).getName());
        }
        return names.toString();
    }

    @Test
    public void listsTheMediaImagesAndReturnsUpToTheLimit() throws Exception {
        GridView grid = open(true);
        assertEquals(3, grid.getAdapter().getCount());
        // The first cell must have an image loaded from a.jpg.
        assertNotNull(((ImageView) grid.getAdapter().getView(0, null, grid)).getDrawable());
        // Trace: 0 picks a, 0 again drops it, 2 picks c, 1 picks b, and the final 0 would be a
        // third pick, so a toast about the limit of two is shown.
        for (int position : new int[]{0, 0, 2, 1, 0}) {
            grid.performItemClick(null, position, position);
        }
        assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
        ((ImageGridActivity) grid.getContext()).doneView.performClick();
        // The result keeps pick order, c then b, not grid order.
        assertEquals("c.jpgb.jpg", chosen(grid));

        grid = open(false);
        // In single mode one click returns b at once without the done button.
        grid.performItemClick(null, 1, 1);
        assertEquals("b.jpg", chosen(grid));
    }
}
