/*
 * Builds a bottom sheet lazily. Its views exist only after init() inflates the layout, and nearly
 * every public method calls init() first, so any setter can be the first call made. mRoot doubles
 * as the built flag, so the body of init() runs once. Cancel and confirm tell the listener and
 * then dismiss. The two extra buttons and the rows only tell the listener and leave the sheet
 * open. The listener is read at click time, so setListener works before or after init().
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

/**
 * A bottom sheet with a title, an optional tip, rows the caller adds, up to two extra buttons and
 * cancel / confirm. Tapping a row reports its index; the buttons report to the listener.
 * Subclasses set the listener and call {@link #init()} themselves; the listener constructor builds
 * the sheet at once, and the setHas* switches show or hide its parts.
 */
public class CommonBottomNewDialog extends Dialog {

    /** What the sheet reports. */
    public interface Listener {
        void onItemSelected(int position);

        void onConfirmClicked();

        void onCancelClicked();

        void onButton1Click();

        void onButton2Click();
    }

    /**
     * May stay null; every click handler checks it before calling.
     */
    private Listener mListener;
    private View mRoot;
    private TextView mTvTitle;
    private TextView mTvTip;
    private LinearLayout mLlItems;
    private TextView mTvButton1;
    private TextView mTvButton2;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    /**
     * Leaves the views unbuilt; init() must run, directly or through any setter or getter, before
     * the sheet is shown.
     */
    public CommonBottomNewDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    public CommonBottomNewDialog(Context context, Listener listener) {
        super(context, R.style.BottomDialog);
        mListener = listener;
        init();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** Builds the sheet; later calls keep the one built. */
    public void init() {
        // mRoot is assigned just below, so later calls return here and nothing is inflated or
        // wired twice.
        if (mRoot != null) {
            return;
        }
        // requestWindowFeature has to come before setContentView, or the platform throws, which is
        // another reason the body must run only once.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRoot = getLayoutInflater().inflate(R.layout.dialog_common_bottom_new, null);
        setContentView(mRoot);
        mTvTitle = mRoot.findViewById(R.id.tv_title);
        mTvTip = mRoot.findViewById(R.id.tv_tip);
        mLlItems = mRoot.findViewById(R.id.ll_items);
        mTvButton1 = mRoot.findViewById(R.id.tv_button1);
        mTvButton2 = mRoot.findViewById(R.id.tv_button2);
        mTvCancel = mRoot.findViewById(R.id.tv_cancel);
        mTvConfirm = mRoot.findViewById(R.id.tv_confirm);
        // Listener first, then dismiss, so onCancelClicked and onConfirmClicked see the dialog
        // still showing.
        mTvCancel.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCancelClicked();
            }
            dismiss();
        });
        mTvConfirm.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onConfirmClicked();
            }
            dismiss();
        });
        // No dismiss here: the extra buttons keep the sheet open unless the listener closes it.
        mTvButton1.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onButton1Click();
            }
        });
        mTvButton2.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onButton2Click();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        init();
        mTvTitle.setText(title);
        // Null or empty text sets the title to GONE, so it leaves no empty gap.
        mTvTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and reuses the CharSequence path, so the visibility rule lives in
        // one place.
        setTitle(getContext().getString(titleId));
    }

    public CommonBottomNewDialog setTip(CharSequence tip) {
        init();
        mTvTip.setText(tip);
        // Shows the tip even for empty text; setHasTip(false) hides it again.
        mTvTip.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonBottomNewDialog setHasTip(boolean hasTip) {
        init();
        mTvTip.setVisibility(hasTip ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonBottomNewDialog setHasConfirmButton(boolean has) {
        init();
        mTvConfirm.setVisibility(has ? View.VISIBLE : View.GONE);
        // Keeps the row that holds cancel and confirm in step with the two buttons.
        updateBottomRow();
        return this;
    }

    public CommonBottomNewDialog setHasCancelButton(boolean has) {
        init();
        mTvCancel.setVisibility(has ? View.VISIBLE : View.GONE);
        updateBottomRow();
        return this;
    }

    public CommonBottomNewDialog setHasButton1(boolean has) {
        init();
        mTvButton1.setVisibility(has ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonBottomNewDialog setHasButton2(boolean has) {
        init();
        mTvButton2.setVisibility(has ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Relies on cancel and confirm sharing one parent. E.g. setHasCancelButton(false) then
     * setHasConfirmButton(false) hides that whole row, and turning either button back on shows it
     * again. Both callers run init() first, so the views exist here.
     */
    private void updateBottomRow() {
        View row = (View) mTvCancel.getParent();
        boolean any = mTvCancel.getVisibility() == View.VISIBLE || mTvConfirm.getVisibility() == View.VISIBLE;
        row.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    public TextView getButton1View() {
        init();
        return mTvButton1;
    }

    public TextView getButton2View() {
        init();
        return mTvButton2;
    }

    public TextView getConfirmView() {
        init();
        return mTvConfirm;
    }

    public TextView getCancelView() {
        init();
        return mTvCancel;
    }

    /** Adds a row; tapping it reports its index to the listener. */
    public void addSelectItem(View item) {
        init();
        // Captures the child count before the add, so the first row reports 0, the second 1 and so
        // on; the number is fixed when the row is added.
        final int index = mLlItems.getChildCount();
        item.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemSelected(index);
            }
        });
        mLlItems.addView(item);
    }

    /** The row added at this index, or null. */
    public View getSelectedItem(int index) {
        init();
        // Any index outside 0..count-1, negatives included, gives null instead of throwing.
        return index >= 0 && index < mLlItems.getChildCount() ? mLlItems.getChildAt(index) : null;
    }

    public int getItemCount() {
        // Unlike the other accessors, this does not build the sheet; before init() it reports 0.
        return mLlItems == null ? 0 : mLlItems.getChildCount();
    }
}
