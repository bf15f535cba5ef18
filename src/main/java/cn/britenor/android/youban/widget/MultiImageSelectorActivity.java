/*
 * Loads every image path from the media store into images once, in onCreate, then serves them
 * through ImageAdapter, with position 0 reserved for the camera cell when showCamera is set. A tap
 * either returns the chosen path through pick, or requests the camera permission and launches a
 * capture app. The captured thumbnail is written to the cache folder and returned through the same
 * pick.
 */
package cn.britenor.android.youban.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.britenor.android.youban.R;
import cn.britenor.android.youban.image.ImageLoader;
import cn.britenor.android.youban.util.ToastUtils;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Image picker started for result: lists the pictures in storage, newest first, after an optional
 * camera cell (show_camera), and returns the one tapped or taken picture under select_result,
 * the single choice that every caller asks for (select_count_mode 0).
 */
public class MultiImageSelectorActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Request code checked in onActivityResult to recognise the capture app's answer.
     */
    private static final int REQUEST_CAMERA = 100;
    private boolean showCamera;
    /**
     * Paths in query order, newest first; filled once and not refreshed while the screen stays
     * open.
     */
    private final List<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);
        Intent intent = getIntent();
        // Defaults to false, so without the extra the grid has no camera cell and positions map
        // straight onto images.
        showCamera = intent.getBooleanExtra("show_camera", false);
        // Only the DATA column is requested, so column 0 of each row is the file path; sorting on
        // DATE_ADDED descending puts the newest picture first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves images empty, so the grid shows only the camera cell, or nothing at
        // all.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            // Closed as soon as the paths are copied, since the adapter reads only the list.
            cursor.close();
        }
        // Back finishes without calling setResult, so the caller receives RESULT_CANCELED.
        findViewById(R.id.tv_selector_back).setOnClickListener(this);
        GridView gv_images = (GridView) findViewById(R.id.gv_images);
        gv_images.setAdapter(new ImageAdapter());
        gv_images.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the camera cell shown, image positions shift by one: position 3 maps to images
        // index 2.
        if (showCamera && position == 0) {
            openCamera();
        } else {
            pick(images.get(showCamera ? position - 1 : position));
        }
    }

    private void pick(String path) {
        // A list of one path, matching the single-choice mode.
        ArrayList<String> result = new ArrayList<>();
        result.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
        finish();
    }

    private void openCamera() {
        // The capture intent starts only inside onGranted, so nothing opens until the camera
        // permission is granted.
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(new String[]{Manifest.permission.CAMERA}).build(), new AcpListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no installed app handles image capture;
                // starting the intent then would throw ActivityNotFoundException, so a toast is
                // shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else {
                    ToastUtils.showShort("没有可用的相机");
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                ToastUtils.showShort("用户授权失败");
            }
        });
    }

    /**
     * The camera hands back a small picture, which is saved to the cache folder and then picked
     * like a listed one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, a cancelled capture, or a result without extras is ignored, and the
        // picker stays open.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // Without an output location, the capture app returns its picture as a small Bitmap in the
        // data extra.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        // Named by the current time in milliseconds, so successive captures do not overwrite each
        // other.
        String path = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg").getPath();
        try {
            ImageLoader.saveBitmap(bitmap, path);
        } catch (Exception e) {
            // If saving fails, the user is told and no result is returned; the picker remains
            // open.
            ToastUtils.showShort("保存照片失败");
            return;
        }
        pick(path);
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell when the camera is shown.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the camera TextView and the image cells in separate recycling
            // pools, so getView never receives one kind as the other's convertView.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return showCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                // The camera cell is built once and then returned as is, since its content never
                // changes.
                if (convertView == null) {
                    TextView camera = new TextView(MultiImageSelectorActivity.this);
                    // 110 dp tall, converted with the screen density: at density 2 that is 220
                    // pixels.
                    camera.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (110 * getResources().getDisplayMetrics().density)));
                    camera.setGravity(Gravity.CENTER);
                    camera.setBackgroundColor(0xff666666);
                    camera.setTextColor(0xffffffff);
                    camera.setText("拍照");
                    convertView = camera;
                }
                return convertView;
            }
            if (convertView == null) {
                convertView = LayoutInflater.from(MultiImageSelectorActivity.this).inflate(R.layout.item_multi_image_selector, parent, false);
            }
            // Same index shift as in onItemClick.
            String path = images.get(showCamera ? position - 1 : position);
            ImageLoader.display((SimpleDraweeView) convertView.findViewById(R.id.sdv_image), "file://" + path,
                    ScalingUtils.ScaleType.CENTER_CROP, 200, 200);
            return convertView;
        }
    }
}
