/*
 * Shows a bottom-anchored, full-width dialog where the user picks which area alarm kinds (moving,
 * human, car, pet) to enable, each kind being one bit of an int mask. newInstance packs the alarm
 * info, the supported mask and the open mask into the fragment arguments. initView reads them
 * back, lays out the rows with initSupportAlarmType and then preselects rows with
 * initSelectAlarmType. The row click handlers toggle the selected state of each check icon, and
 * confirm turns those states back into a mask for the listener. setOnAreaRelatedAlarmListener must
 * be called before the dialog is cancelled, confirmed or dismissed, because those paths call the
 * listener directly.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogAreaRelaterAlarmLayoutBinding;
import com.ralnoto.bjjl.entities.AreaRelatedAlarmInfo;

/**
 * Dialog for choosing alarm kinds within an area; the selected state of the four check icons is
 * the only record of the user's choice.
 */
public class AreaRelatedAlarmDialog extends BaseDialogFragment<DialogAreaRelaterAlarmLayoutBinding> {

    /**
     * Argument key for the AreaRelatedAlarmInfo parcelable whose alarmId bits give the initial
     * selection.
     */
    public static String KEY_AREA_RELATED_ALARM = "area_relater_alarm";
    /**
     * Argument key for the mask of kinds that are open; only these rows can be toggled.
     */
    public static String KEY_OPEN_ALARM = "open_alarm";
    /**
     * Argument key for the mask of kinds the target supports; only these rows are made visible.
     */
    public static String KEY_SUPPORT_TYPE = "support_type";

    /**
     * Starts as an empty instance and is replaced from the arguments in initView.
     */
    private AreaRelatedAlarmInfo mAreaRelatedAlarmInfo = new AreaRelatedAlarmInfo();

    /**
     * Host activity captured in onAttach and used in onStart to read the display width; the host
     * context must be an Activity for the cast to succeed.
     */
    private Activity mAttachActivity;
    private OnAreaRelatedAlarmClickListener mClickListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mAttachActivity = (Activity) context;
    }

    /**
     * Styling is applied here rather than at creation because the dialog window exists only once
     * the fragment has started.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the layout's own drawable shape show
                // instead of the default dialog frame.
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setGravity(Gravity.BOTTOM);
            }
            DisplayMetrics metrics = new DisplayMetrics();
            mAttachActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Width is set to the full display width in pixels and height to wrap content, so the
            // dialog spans the screen edge to edge at the bottom.
            dialog.getWindow().setLayout(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Example: supportType 7 (1+2+4) shows the moving, human and car rows; openType 5 (1+4) leaves
     * human shown but disabled.
     */
    public static AreaRelatedAlarmDialog newInstance(AreaRelatedAlarmInfo areaRelatedAlarmInfo, int supportType, int openType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_AREA_RELATED_ALARM, areaRelatedAlarmInfo);
        bundle.putInt(KEY_SUPPORT_TYPE, supportType);
        bundle.putInt(KEY_OPEN_ALARM, openType);
        AreaRelatedAlarmDialog areaRelatedAlarmDialog = new AreaRelatedAlarmDialog();
        areaRelatedAlarmDialog.setArguments(bundle);
        return areaRelatedAlarmDialog;
    }

    /**
     * Both init helpers and all click listeners are set up only when arguments exist, so a dialog
     * created without newInstance has no working buttons. Support layout runs before selection,
     * and selection also checks openType, so a closed row is never preselected.
     */
    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAreaRelatedAlarmInfo = bundle.getParcelable(KEY_AREA_RELATED_ALARM);
            int openType = bundle.getInt(KEY_OPEN_ALARM);
            initSupportAlarmType(bundle.getInt(KEY_SUPPORT_TYPE), openType);
            initSelectAlarmType(openType);
            // Each row handler flips the check icon's selected state and then derives background,
            // text colour, icon states and check image from that new state, keeping the visuals in
            // step with what confirm reads.
            binding.clMoving.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.ivMovingCheck.setSelected(!binding.ivMovingCheck.isSelected());
                    binding.clMoving.setBackground(getResources().getDrawable(binding.ivMovingCheck.isSelected() ? R.drawable.shape_fff6f8fa_ff000000_r16_with_frame : R.drawable.shape_fff6f8fa_ff000000_r16));
                    binding.textMoving.setTextColor(getResources().getColor(binding.ivMovingCheck.isSelected() ? R.color.ColorBlue : R.color.color_666666));
                    binding.ivMoving.setActivated(binding.ivMovingCheck.isSelected());
                    binding.ivMoving.setSelected(binding.ivMovingCheck.isSelected());
                    if (binding.ivMovingCheck.isSelected()) {
                        binding.ivMovingCheck.setImageDrawable(getResources().getDrawable(R.drawable.icon_choose_sel_20));
                    } else {
                        // Clearing the drawable leaves an empty check area for an unselected row.
                        binding.ivMovingCheck.setImageDrawable(null);
                    }
                }
            });
            binding.clHuman.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.ivHumanCheck.setSelected(!binding.ivHumanCheck.isSelected());
                    binding.clHuman.setBackground(getResources().getDrawable(binding.ivHumanCheck.isSelected() ? R.drawable.shape_fff6f8fa_ff000000_r16_with_frame : R.drawable.shape_fff6f8fa_ff000000_r16));
                    binding.textHuman.setTextColor(getResources().getColor(binding.ivHumanCheck.isSelected() ? R.color.ColorBlue : R.color.color_666666));
                    binding.ivHuman.setSelected(binding.ivHumanCheck.isSelected());
                    binding.ivHuman.setActivated(binding.ivHumanCheck.isSelected());
                    if (binding.ivHumanCheck.isSelected()) {
                        binding.ivHumanCheck.setImageDrawable(getResources().getDrawable(R.drawable.icon_choose_sel_20));
                    } else {
                        binding.ivHumanCheck.setImageDrawable(null);
                    }
                }
            });
            binding.clCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.ivCarCheck.setSelected(!binding.ivCarCheck.isSelected());
                    binding.clCar.setBackground(getResources().getDrawable(binding.ivCarCheck.isSelected() ? R.drawable.shape_fff6f8fa_ff000000_r16_with_frame : R.drawable.shape_fff6f8fa_ff000000_r16));
                    binding.textCar.setTextColor(getResources().getColor(binding.ivCarCheck.isSelected() ? R.color.ColorBlue : R.color.color_666666));
                    binding.ivCar.setSelected(binding.ivCarCheck.isSelected());
                    binding.ivCar.setActivated(binding.ivCarCheck.isSelected());
                    if (binding.ivCarCheck.isSelected()) {
                        binding.ivCarCheck.setImageDrawable(getResources().getDrawable(R.drawable.icon_choose_sel_20));
                    } else {
                        binding.ivCarCheck.setImageDrawable(null);
                    }
                }
            });
            binding.clPet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.ivPetCheck.setSelected(!binding.ivPetCheck.isSelected());
                    binding.clPet.setBackground(getResources().getDrawable(binding.ivPetCheck.isSelected() ? R.drawable.shape_fff6f8fa_ff000000_r16_with_frame : R.drawable.shape_fff6f8fa_ff000000_r16));
                    binding.textPet.setTextColor(getResources().getColor(binding.ivPetCheck.isSelected() ? R.color.ColorBlue : R.color.color_666666));
                    binding.ivPet.setSelected(binding.ivPetCheck.isSelected());
                    binding.ivPet.setActivated(binding.ivPetCheck.isSelected());
                    if (binding.ivPetCheck.isSelected()) {
                        binding.ivPetCheck.setImageDrawable(getResources().getDrawable(R.drawable.icon_choose_sel_20));
                    } else {
                        binding.ivPetCheck.setImageDrawable(null);
                    }
                }
            });
            // Cancel closes the dialog and then reports the cancel; the dismissal itself also
            // reaches the listener through onDismiss.
            binding.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mClickListener.onCancelClick();
                }
            });
            // Confirm does not dismiss the dialog; closing is left to the listener.
            binding.tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mask is rebuilt from the check icons using the same bit values as the
                    // arguments. Example: moving and car checked gives 1 + 4 = 5; nothing checked
                    // gives 0.
                    int selectedType = 0;
                    if (binding.ivMovingCheck.isSelected()) {
                        selectedType += 1;
                    }
                    if (binding.ivHumanCheck.isSelected()) {
                        selectedType += 2;
                    }
                    if (binding.ivCarCheck.isSelected()) {
                        selectedType += 4;
                    }
                    if (binding.ivPetCheck.isSelected()) {
                        selectedType += 8;
                    }
                    mClickListener.onConfirmClick(selectedType);
                }
            });
        }
    }

    // Alarm type bits: 1 moving, 2 human, 4 car, 8 pet
    private void initSupportAlarmType(int supportType, int openType) {
        // A row is made visible only when its bit is in supportType; rows without the bit keep
        // their layout visibility. A supported row without its openType bit has its check hidden,
        // a close icon and tip shown, grey text, and is made non-clickable and disabled so its
        // handler cannot fire. Example: supportType 9, openType 1 shows moving as active and pet
        // as closed.
        if ((supportType & 1) == 1) {
            binding.clMoving.setVisibility(View.VISIBLE);
            if ((openType & 1) != 1) {
                binding.ivMovingCheck.setVisibility(View.GONE);
                binding.ivMovingClose.setVisibility(View.VISIBLE);
                binding.tvOpenMovingTips.setVisibility(View.VISIBLE);
                binding.textMoving.setTextColor(getResources().getColor(R.color.ColorGrayHeavyTranslucence));
                binding.ivMoving.setActivated(false);
                binding.clMoving.setClickable(false);
                binding.clMoving.setEnabled(false);
            }
        }
        if ((supportType & 2) == 2) {
            binding.clHuman.setVisibility(View.VISIBLE);
            if ((openType & 2) != 2) {
                binding.ivHumanCheck.setVisibility(View.GONE);
                binding.ivHumanClose.setVisibility(View.VISIBLE);
                binding.tvOpenHumanTips.setVisibility(View.VISIBLE);
                binding.textHuman.setTextColor(getResources().getColor(R.color.ColorGrayHeavyTranslucence));
                binding.ivHuman.setActivated(false);
                binding.clHuman.setClickable(false);
                binding.clHuman.setEnabled(false);
            }
        }
        if ((supportType & 4) == 4) {
            binding.clCar.setVisibility(View.VISIBLE);
            if ((openType & 4) != 4) {
                binding.ivCarCheck.setVisibility(View.GONE);
                binding.ivCarClose.setVisibility(View.VISIBLE);
                binding.tvOpenCarTips.setVisibility(View.VISIBLE);
                binding.textCar.setTextColor(getResources().getColor(R.color.ColorGrayHeavyTranslucence));
                binding.ivCar.setActivated(false);
                binding.clCar.setClickable(false);
                binding.clCar.setEnabled(false);
            }
        }
        if ((supportType & 8) == 8) {
            binding.clPet.setVisibility(View.VISIBLE);
            if ((openType & 8) != 8) {
                binding.ivPetCheck.setVisibility(View.GONE);
                binding.ivPetClose.setVisibility(View.VISIBLE);
                binding.tvOpenPetTips.setVisibility(View.VISIBLE);
                binding.textPet.setTextColor(getResources().getColor(R.color.ColorGrayHeavyTranslucence));
                binding.ivPet.setActivated(false);
                binding.clPet.setClickable(false);
                binding.clPet.setEnabled(false);
            }
        }
    }

    /**
     * Preselects a row only when its bit is set in both the stored alarmId and openType. Example:
     * alarmId 3 with openType 1 selects moving only, because the human bit (2) is not open. The
     * styling applied matches the selected branch of the row click handlers, so a later tap
     * toggles it off cleanly.
     */
    private void initSelectAlarmType(int openType) {
        int alarmId = mAreaRelatedAlarmInfo.getAlarmId();
        if ((alarmId & 1) == 1 && (openType & 1) == 1) {
            binding.ivMovingCheck.setSelected(true);
            binding.ivMovingCheck.setImageDrawable(getResources().getDrawable(R.drawable.icon_choose_sel_20));
            binding.clMoving.setBackground(getResources().getDrawable(R.drawable.shape_fff6f8fa_ff000000_r16_with_frame));
            binding.textMoving.setTextColor(getResources().getColor(R.color.ColorBlue));
            binding.ivMoving.setActivated(true);
            binding.ivMoving.setSelected(true);
        }
        if ((alarmId & 2) == 2 && (openType & 2) == 2) {
            binding.ivHumanCheck.setSelected(true);
            binding.ivHumanCheck.setImageDrawable(getResources().getDrawable(R.drawable.icon_choose_sel_20));
            binding.clHuman.setBackground(getResources().getDrawable(R.drawable.shape_fff6f8fa_ff000000_r16_with_frame));
            binding.textHuman.setTextColor(getResources().getColor(R.color.ColorBlue));
            binding.ivHuman.setActivated(true);
            binding.ivHuman.setSelected(true);
        }
        if ((alarmId & 4) == 4 && (openType & 4) == 4) {
            binding.ivCarCheck.setSelected(true);
            binding.ivCarCheck.setImageDrawable(getResources().getDrawable(R.drawable.icon_choose_sel_20));
            binding.clCar.setBackground(getResources().getDrawable(R.drawable.shape_fff6f8fa_ff000000_r16_with_frame));
            binding.textCar.setTextColor(getResources().getColor(R.color.ColorBlue));
            binding.ivCar.setActivated(true);
            binding.ivCar.setSelected(true);
        }
        // Each block uses a single bit mask, so the four kinds are tested independently and any
        // combination can be preselected.
        if ((alarmId & 8) == 8  && (openType & 8) == 8) {
            binding.ivPetCheck.setSelected(true);
            binding.ivPetCheck.setImageDrawable(getResources().getDrawable(R.drawable.icon_choose_sel_20));
            binding.clPet.setBackground(getResources().getDrawable(R.drawable.shape_fff6f8fa_ff000000_r16_with_frame));
            binding.textPet.setTextColor(getResources().getColor(R.color.ColorBlue));
            binding.ivPet.setActivated(true);
            binding.ivPet.setSelected(true);
        }
    }

    /**
     * Forwards every dismissal, whether from cancel, a touch outside or a back press, to the
     * listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mClickListener.onDismiss();
    }

    /**
     * Returns no ids, so all clicks in this dialog are handled by the listeners attached in
     * initView.
     */
    @Override
    protected int[] bindClickId() {
        return new int[0];
    }

    @Override
    protected void onClicked(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setOnAreaRelatedAlarmListener(OnAreaRelatedAlarmClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Showing goes through DialogFragmentUtlis.show instead of the framework method.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        DialogFragmentUtlis.show(this, manager, tag);
    }

    /**
     * Callbacks for the host: cancel, confirm with the selected kind mask (1 moving, 2 human, 4
     * car, 8 pet), and dismissal.
     */
    public interface OnAreaRelatedAlarmClickListener {

        void onCancelClick();

        void onConfirmClick(int selectedType);

        void onDismiss();

    }

}
