/*
 * Collects every file directly inside the image and video folders, orders them newest first and
 * lists each by name with its last-modified time. A header shows either an empty notice or the
 * file count.
 */
package com.ralnoto.bjjl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityCommonPageBinding;
import com.ralnoto.bjjl.utils.GlobalDefines;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The album: the screenshots and recordings the app saved, newest first.
 */
public class AlbumActivity extends BaseActivity<ActivityCommonPageBinding> {

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTopBar.setText(R.string.str_me_my_album);
        List<File> files = new ArrayList<>();
        addFiles(files, GlobalDefines.getImageFilePath());
        addFiles(files, GlobalDefines.getVideoFilePath());
        // Comparing b before a sorts descending: a file modified at 2000 ms comes before one
        // modified at 1000 ms.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        List<String> rows = new ArrayList<>();
        for (File file : files) {
            rows.add(file.getName() + "\n" + format.format(new Date(file.lastModified())));
        }
        // The count is of files, screenshots and recordings together.
        binding.tvContent.setText(files.isEmpty() ? getString(R.string.str_album_empty) : getString(R.string.str_album_count, files.size()));
        binding.lvContent.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    private void addFiles(List<File> files, String dir) {
        // A null path, or a folder that cannot be listed, gives null and adds nothing.
        File[] list = dir == null ? null : new File(dir).listFiles();
        if (list != null) {
            for (File file : list) {
                // Subfolders are skipped; only plain files are listed.
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        // Only the back button is bound, so any click closes the page.
        finish();
    }
}
