/*
 * Builds the region picker in the constructor. Two parallel string arrays give each region's name
 * and position, and each pair becomes an AccountRegionInfo and a radio button at the same index.
 * Tapping a button records its index and enables confirm. Confirm then passes that index and its
 * region to the listener. The window sits at the bottom of the screen at full width.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.AccountRegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the region the account belongs to. Confirm hands the choice to the listener
 * and leaves the dialog open; the host closes it once the server has taken the region.
 */
public class AreaSelectionDialog extends Dialog {
    private final List<AccountRegionInfo> mRegions = new ArrayList<>();
    private OnConfirmClickListener mListener;
    /**
     * -1 means no region is chosen yet, and confirm ignores taps until a button sets it.
     */
    private int mSelected = -1;

    public interface OnConfirmClickListener {
        void onClickConfirm(int position, AccountRegionInfo accountRegionInfo);
    }

    public AreaSelectionDialog(Context context) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_area_selection, null);
        setContentView(root);
        String[] names = context.getResources().getStringArray(R.array.account_region_names);
        String[] positions = context.getResources().getStringArray(R.array.account_region_positions);
        RadioGroup group = root.findViewById(R.id.rg_area);
        View confirm = root.findViewById(R.id.tv_confirm);
        // The positions array needs at least as many entries as the names array, or indexing it
        // here throws.
        for (int i = 0; i < names.length; i++) {
            mRegions.add(new AccountRegionInfo(names[i], positions[i]));
            RadioButton button = new RadioButton(context);
            // A RadioGroup keeps only one button checked when its buttons have distinct ids, so
            // each one gets a generated id.
            button.setId(View.generateViewId());
            button.setText(names[i]);
            // Copied into a final local so the click lambda captures this row's index rather than
            // the loop variable.
            final int position = i;
            button.setOnClickListener(v -> {
                mSelected = position;
                confirm.setEnabled(true);
            });
            group.addView(button);
        }
        confirm.setOnClickListener(v -> {
            // With nothing chosen or no listener set, the tap does nothing.
            if (mSelected >= 0 && mListener != null) {
                mListener.onClickConfirm(mSelected, mRegions.get(mSelected));
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        mListener = listener;
    }
}
