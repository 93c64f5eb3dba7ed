/*
 * Shows a bottom-anchored country confirmation sheet with the current country name. The user can
 * pick another country through CountrySelectActivity, and must tick a confirmation box before
 * Confirm is enabled. The country arrives as a two-letter code or an integer code, is looked up in
 * the CountryDefines maps, and is shown in Chinese when language is "cn" and in English otherwise.
 * The activity result callback, the tick toggle and the Confirm handler share the code fields and
 * the selected state of the tick and Confirm views. Key events and outside touches are swallowed,
 * so the sheet stays until it is dismissed from code, such as the tv_close handler.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.CountrySelectActivity;
import com.ralnoto.bjjl.databinding.FragmentDialogCountryConfirmBinding;
import com.ralnoto.bjjl.defines.CountryDefines;
import com.ralnoto.bjjl.utils.LogUtil;

public class CountryConfirmDialogFragment extends BaseDialogFragment<FragmentDialogCountryConfirmBinding> {
    private final String TAG = "CountryConfirmDialogFragment";
    private Activity mActivity;
    private String language;
    private String twoLetterCountryCode;
    /**
     * -1 means there is no integer code; the two-letter constructor sets it this way.
     */
    private int intCountryCode;
    private Listener listener;
    /**
     * Counts Confirm taps that reached a listener; the third one reveals the close button.
     */
    private int confirmNum;

    /**
     * Handles the reply from CountrySelectActivity. It continues only for RESULT_CANCELED with
     * non-null data, then reads both codes from the extras, where -1 stands for a missing integer
     * code.
     */
    private final ActivityResultLauncher<Intent> countrySelectLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() != Activity.RESULT_CANCELED) {
            return;
        }
        Intent intent = result.getData();
        if (intent == null) {
            return;
        }
        String selectedTowLetterCountryCode = intent.getStringExtra("twoLetterCountryCode");
        int selectedIntCountryCode = intent.getIntExtra("intCountryCode", -1);
        LogUtil.d(TAG, "selectedTowLetterCountryCode: " + selectedTowLetterCountryCode + " selectedIntCountryCode: " + selectedIntCountryCode);
        if (selectedTowLetterCountryCode != null && !selectedTowLetterCountryCode.isEmpty()) {
            // An unknown two-letter code is ignored, and the displayed name and stored code stay
            // as they were.
            CountryDefines.Country country = CountryDefines.getInstance().twoLetterKeyCountryMap.get(selectedTowLetterCountryCode);
            if (country != null) {
                // Choosing a different country clears the tick and disables Confirm, so the new
                // choice must be ticked again.
                if (!selectedTowLetterCountryCode.equals(twoLetterCountryCode)) {
                    String countyName = language.equals("cn") ? country.name_zh : country.name_en;
                    binding.tvArea.setText(countyName);
                    twoLetterCountryCode = selectedTowLetterCountryCode;
                    binding.clCorrectConfirm.setSelected(false);
                    binding.ivCorrectConfirm.setSelected(false);
                    binding.tvCorrectConfirm.setSelected(false);
                    binding.tvConfirm.setSelected(false);
                    binding.tvConfirm.setEnabled(false);
                }
            }
        }
        // Runs independently of the two-letter branch and changes only intCountryCode. For
        // example, with intCountryCode 5 and a reply carrying 7, the name is replaced,
        // intCountryCode becomes 7, and twoLetterCountryCode keeps its old value.
        if (selectedIntCountryCode != -1) {
            CountryDefines.Country country = CountryDefines.getInstance().intKeyCountryMap.get(selectedIntCountryCode);
            if (country != null) {
                // Same reset as the two-letter branch: the tick and Confirm go back to unselected,
                // and Confirm is disabled.
                if (intCountryCode != selectedIntCountryCode) {
                    String countyName = language.equals("cn") ? country.name_zh : country.name_en;
                    binding.tvArea.setText(countyName);
                    intCountryCode = selectedIntCountryCode;
                    binding.clCorrectConfirm.setSelected(false);
                    binding.ivCorrectConfirm.setSelected(false);
                    binding.tvCorrectConfirm.setSelected(false);
                    binding.tvConfirm.setSelected(false);
                    binding.tvConfirm.setEnabled(false);
                }
            }
        }
    });

    /**
     * Starts from a two-letter code; intCountryCode -1 marks the integer code as absent.
     */
    public CountryConfirmDialogFragment(String language, String selectedTowLetterCountryCode, Listener listener) {
        confirmNum = 0;
        this.language = language;
        this.twoLetterCountryCode = selectedTowLetterCountryCode;
        this.intCountryCode = -1;
        this.listener = listener;
    }

    /**
     * Starts from an integer code. The two-letter code is an empty string, so the tick handler
     * depends on intCountryCode not being -1.
     */
    public CountryConfirmDialogFragment(String language, int selectedIntCountryCode, Listener listener) {
        confirmNum = 0;
        this.language = language;
        this.intCountryCode = selectedIntCountryCode;
        this.twoLetterCountryCode = "";
        this.listener = listener;
    }

    /**
     * Leaves language, codes and listener unset. initView fills in language from resources and
     * turns a null two-letter code into an empty string, and Confirm does nothing without a
     * listener.
     */
    public CountryConfirmDialogFragment() {
        confirmNum = 0;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Kept for launching CountrySelectActivity and for reading the navigation bar flag in
        // onStart.
        mActivity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            Window window = d.getWindow();
            if (window != null) {
                // Anchors the window to the bottom edge at full width over a transparent window
                // background.
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.y = 0;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setAttributes(params);
                // Only a BaseActivity host is checked. When it reports no visible navigation bar,
                // the dialog window is laid out as if the navigation bar were hidden.
                if (mActivity instanceof BaseActivity) {
                    if (!((BaseActivity) mActivity).hasVisibleNavigationBar) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                    }
                }
            }
            // Returning true consumes every key event, not just Back.
            d.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;//不响应系统返回按键
                }
            });

            d.setCanceledOnTouchOutside(false);//点击外部是否消失
        }
    }
    @Override
    protected void initView(View view) {
        // Falls back to the app's language resource when no language was passed, as with the
        // no-argument constructor.
        if (language == null || language.isEmpty()) {
            language = getResources().getString(R.string.common_language_code);
        }
        if (twoLetterCountryCode == null) {
            twoLetterCountryCode = "";
        }
        // Tries the two-letter map first, then the integer map. If neither matches, a prompt to
        // select the area manually is shown instead of a name.
        CountryDefines.Country country = CountryDefines.getInstance().twoLetterKeyCountryMap.get(twoLetterCountryCode);
        if (country == null) {
            country = CountryDefines.getInstance().intKeyCountryMap.get(intCountryCode);
        }
        if (country == null) {
            binding.tvArea.setText(getResources().getString(R.string.str_select_area_manually));
        } else {
            String countyName = language.equals("cn") ? country.name_zh : country.name_en;
            binding.tvArea.setText(countyName);
        }
    }

    /**
     * Writes to binding, so it works only after the view has been bound.
     */
    public void setTitle(String title) {
        binding.tvTitle.setText(title);
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.cl_area, R.id.cl_correct_confirm, R.id.tv_confirm, R.id.tv_close};
    }

    @Override
    protected void onClicked(View v) {
        if (v.getId() == R.id.tv_close) {
            dismiss();
        } else if (v.getId() == R.id.cl_area) {
            // Sends the current language and both codes; the reply is handled by
            // countrySelectLauncher.
            Intent intent = new Intent(mActivity, CountrySelectActivity.class);
            intent.putExtra("language", language);
            intent.putExtra("twoLetterCountryCode", twoLetterCountryCode);
            intent.putExtra("intCountryCode", intCountryCode);
            countrySelectLauncher.launch(intent);
        } else if (v.getId() == R.id.cl_correct_confirm) {
            // With no country known, the tick cannot be set, so Confirm keeps its current state.
            if ((twoLetterCountryCode == null || twoLetterCountryCode.isEmpty()) && intCountryCode == -1) {
                return;
            }
            // The tick, its icon and text, and Confirm all flip together, and Confirm is enabled
            // exactly while the tick is selected.
            boolean isSelected = binding.clCorrectConfirm.isSelected();
            binding.clCorrectConfirm.setSelected(!isSelected);
            binding.ivCorrectConfirm.setSelected(!isSelected);
            binding.tvCorrectConfirm.setSelected(!isSelected);
            binding.tvConfirm.setSelected(!isSelected);
            binding.tvConfirm.setEnabled(!isSelected);
        } else if (v.getId() == R.id.tv_confirm) {
            if (null != listener) {
                // The fragment does not dismiss itself; the listener receives it along with both
                // codes. Taps 1 and 2 only notify the listener. On tap 3, confirmNum reaches 3 and
                // tv_close becomes visible, and later taps leave it visible.
                listener.onConfirm(twoLetterCountryCode, intCountryCode, this);
                confirmNum++;
                if (confirmNum >= 3) {
                    binding.tvClose.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * One of the two codes may be the empty-string or -1 placeholder, depending on how the country
     * was given.
     */
    public interface Listener {
        void onConfirm(String twoLetterCountryCode, int intCountryCode, CountryConfirmDialogFragment fragment);
    }
}
