package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;

import com.ralnoto.bjjl.R;

/**
 * Asks the user to rate the app after a good experience (the level says which: 1 the home page,
 * 2 guarding, 3 cloud replay). Four or five stars lead to the store page; fewer are only
 * recorded. FAQ and online service are offered for help.
 */
public class AppRatingDialog extends Dialog {
    private final int mLevel;
    private final OnRatingDialogClickedListener mListener;
    private final View mOnlineService;

    public interface OnRatingDialogClickedListener {
        void onCommitClicked(int stars);

        void goToGooglePlay(String link);

        void onCancelClicked();

        void onFAQClicked();

        void onOnlineServiceClicked(String link);
    }

    public AppRatingDialog(Context context, int level, OnRatingDialogClickedListener listener) {
        super(context, R.style.LoginDlg);
        mLevel = level;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_rating);
        RatingBar ratingBar = findViewById(R.id.rating_bar);
        mOnlineService = findViewById(R.id.tv_online_service);
        findViewById(R.id.tv_commit).setOnClickListener(v -> {
            int stars = (int) ratingBar.getRating();
            if (stars >= 4) {
                mListener.goToGooglePlay("https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
            } else {
                dismiss();
                mListener.onCommitClicked(stars);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> mListener.onCancelClicked());
        findViewById(R.id.tv_faq).setOnClickListener(v -> mListener.onFAQClicked());
        mOnlineService.setOnClickListener(v -> mListener.onOnlineServiceClicked(getContext().getString(R.string.str_online_service_link)));
        setCanceledOnTouchOutside(false);
    }

    public int getLevel() {
        return mLevel;
    }

    /**
     * Whether the online customer service is offered.
     */
    public void setImShow(boolean show) {
        mOnlineService.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
