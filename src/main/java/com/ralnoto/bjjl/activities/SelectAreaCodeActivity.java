/*
 * Lists the phone_area_codes entries, each split at '|' into a code and a name, and shows the
 * caller's current code in the header text. A tap hands the row's code back through setResult and
 * closes the page.
 */
package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityCommonPageBinding;

/**
 * Picks the calling code put in front of a phone number account. It answers request 101 with
 * result 102 and the code in the AREA_CODE extra.
 */
public class SelectAreaCodeActivity extends BaseActivity<ActivityCommonPageBinding> {
    public static final int REQUEST_CODE = 101;
    public static final int RESULT_CODE = 102;
    private static final String KEY_CURRENT_CODE = "KEY_CURRENT_CODE";

    public static void actionStart(Activity activity, String currentCode) {
        Intent intent = new Intent(activity, SelectAreaCodeActivity.class);
        intent.putExtra(KEY_CURRENT_CODE, currentCode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTopBar.setText(R.string.str_select_area_code);
        String current = intent.getStringExtra(KEY_CURRENT_CODE);
        // Each entry is read as code|name: "44|Name" becomes the row "Name  +44", and when the
        // code matches the current one it also fills tvContent.
        final String[] entries = getResources().getStringArray(R.array.phone_area_codes);
        String[] rows = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            String[] parts = entries[i].split("\\|");
            rows[i] = parts[1] + "  +" + parts[0];
            // No match, as with a null current code, leaves tvContent as laid out.
            if (parts[0].equals(current)) {
                binding.tvContent.setText(rows[i]);
            }
        }
        binding.lvContent.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        binding.lvContent.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // The code is split again from the same entry, so the list position maps straight to
            // the array.
            data.putExtra("AREA_CODE", entries[position].split("\\|")[0]);
            setResult(RESULT_CODE, data);
            finish();
        });
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        // iv_back is the only bound id, so any click here closes with no result, and the caller
        // keeps its code.
        finish();
    }
}
