/*
 * Help page for an abnormal indicator light on a repeater station. It builds styled text: the
 * second cause gets a bold lead-in, and four indicator descriptions get bullets. The QR data and
 * bind token received through Param are passed unchanged to the reset guide when the user asks how
 * to reset. Arguments go through a Bundle so that onAttach can restore them after recreation.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceRepeaterStationLightProblemBinding;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.sdk.objects.DeviceQR;

/**
 * <p>Description: 指示灯异常</p>
 */
public class AddDeviceRepeaterStationLightProblemFragment extends BaseFragment<FragmentAddDeviceRepeaterStationLightProblemBinding> {
    /**
     * Filled by the caller; the private constructor reads it and writes it into the arguments.
     */
    public static class Param{
        public DeviceQR deviceQR;
        public String bindToken;
    }

    private AddDeviceActivity mActivity;
    private DeviceQR mDeviceQR;
    private String mBindToken;

    /**
     * Writes the inputs to the argument Bundle so onAttach can read them back after recreation
     * through the public no-arg constructor.
     */
    private AddDeviceRepeaterStationLightProblemFragment(@NonNull Param param) {
        if (param == null) {
            return;
        }
        mDeviceQR = param.deviceQR;
        mBindToken = param.bindToken;
        Bundle args = new Bundle();
        args.putSerializable("KEY_DEVICE_QR", mDeviceQR);
        args.putString("KEY_BIND_TOKEN", mBindToken);
        setArguments(args);
    }

    public AddDeviceRepeaterStationLightProblemFragment() {
    }

    public static AddDeviceRepeaterStationLightProblemFragment newInstance(Param param) {
        return new AddDeviceRepeaterStationLightProblemFragment(param);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Unlike the other steps, the host is checked first; for any other host mActivity stays
        // null.
        if (context instanceof AddDeviceActivity) {
            mActivity = (AddDeviceActivity) context;
        }
        if (getArguments() != null) {
            mDeviceQR = (DeviceQR) getArguments().getSerializable("KEY_DEVICE_QR");
            mBindToken = getArguments().getString("KEY_BIND_TOKEN");
        }
    }

    @Override
    public void initViews(View rootView) {
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.indicator_light_has_problem);

        // 指示灯状态异常
        String desc2 = getString(R.string.indicator_light_status_abnormal_desc2);
        // The text starts with the two characters "2.", so desc2 begins at index 2.
        String desc20 = "2." + desc2 + getString(R.string.indicator_light_status_abnormal_desc21);

        // 设置新文本
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(desc20);
        // 设置局部加粗
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Bolds exactly desc2's characters; for example, if desc2 is 6 characters the span covers
        // indexes 2 to 8, with the end index excluded, and desc21 stays regular.
        stringBuilder.setSpan(boldSpan, 2,2 + desc2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvIndicatorLightStatusAbnormalDesc2.setText(stringBuilder);
        // " • "
        BulletSpan span = new BulletSpan(DimenUtil.dp2pxInt(mAttachActivity, 10), getResources().getColor(R.color.ColorGrayHeavy));
        String powerIndicator21 = getString(R.string.indicator_light_status_abnormal_power_indicator21);
        SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(powerIndicator21);
        // Each span covers the whole string, so every text appears as a single bulleted item.
        stringBuilder1.setSpan(span, 0,powerIndicator21.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvPowerIndicator21.setText(stringBuilder1);

        String netIndicator21 = getString(R.string.indicator_light_status_abnormal_net_indicator21);
        SpannableStringBuilder stringBuilder2 = new SpannableStringBuilder(netIndicator21);
        stringBuilder2.setSpan(span, 0,netIndicator21.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvNetIndicator21.setText(stringBuilder2);

        String netIndicator22 = getString(R.string.indicator_light_status_abnormal_net_indicator22);
        SpannableStringBuilder stringBuilder3 = new SpannableStringBuilder(netIndicator22);
        stringBuilder3.setSpan(span, 0,netIndicator22.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvNetIndicator22.setText(stringBuilder3);

        String apIndicator21 = getString(R.string.indicator_light_status_abnormal_ap_indicator21);
        SpannableStringBuilder stringBuilder4 = new SpannableStringBuilder(apIndicator21);
        stringBuilder4.setSpan(span, 0,apIndicator21.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvApIndicator21.setText(stringBuilder4);
    }

    @Override
    public boolean onBackPressed() {
        mActivity.popFragment();
        return true;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{
                R.id.btn_left_common_top_bar,
                R.id.ll_how_reset,
        };
    }

    @Override
    protected void onClicked(View view) {
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_left_common_top_bar) {
            onBackPressed();
        } else if (id == R.id.ll_how_reset) {

            // The reset guide gets the same QR data and token, so a flow continued from there
            // keeps the original scan.
            AddDeviceRepeaterStationResetFragment.Param param = new AddDeviceRepeaterStationResetFragment.Param();
            param.deviceQR = mDeviceQR;
            param.bindToken = mBindToken;
            mActivity.addFragmentToBackStack(AddDeviceRepeaterStationResetFragment.newInstance(param));

        }
    }
}
