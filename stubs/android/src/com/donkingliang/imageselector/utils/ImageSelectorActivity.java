/*
 * STAND-IN for the ImageSelector library's picker screen: lists the images under Pictures and
 * DCIM; single mode returns the tapped one, multi mode toggles up to the count and returns on
 * "确定".
 */
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ImageSelectorActivity extends Activity {
    static final String EXTRA_SINGLE = "single";
    static final String EXTRA_MAX_COUNT = "max_count";
    static final String EXTRA_GIF = "gif";

    private final ArrayList<String> mSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean single = getIntent().getBooleanExtra(EXTRA_SINGLE, true);
        final int maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        final List<String> images = findImages(getIntent().getBooleanExtra(EXTRA_GIF, true));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final ListView list = new ListView(this);
        list.setChoiceMode(single ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_multiple_choice, images));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String path = images.get(position);
            if (single) {
                mSelected.add(path);
                finishWithResult();
            } else if (mSelected.contains(path)) {
                mSelected.remove(path);
            } else if (mSelected.size() < maxCount) {
                mSelected.add(path);
            } else {
                list.setItemChecked(position, false);
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        if (!single) {
            Button done = new Button(this);
            done.setText("确定");
            done.setOnClickListener(v -> finishWithResult());
            root.addView(done);
        }
        setContentView(root);
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(ImageSelectorUtils.SELECT_RESULT, new ArrayList<>(mSelected));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Unlike the library, which asks the MediaStore for the device's images, this stub walks only
     * the Pictures and DCIM folders on disk, subfolders included, and sorts the paths by name.
     */
    static List<String> findImages(boolean withGif) {
        List<String> images = new ArrayList<>();
        for (String folder : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            collect(Environment.getExternalStoragePublicDirectory(folder), withGif, images);
        }
        Collections.sort(images);
        return images;
    }

    private static void collect(File dir, boolean withGif, List<String> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                collect(file, withGif, out);
            } else if (name.matches(".*\\.(jpe?g|png|webp|bmp)") || (withGif && name.endsWith(".gif"))) {
                out.add(file.getAbsolutePath());
            }
        }
    }
}
