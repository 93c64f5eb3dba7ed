/*
 * Builds two text buttons in code and stacks them vertically: feedback on top, questions below.
 * Clicks reach the page through one two-method listener, and the page can hide the feedback button
 * while the questions button stays.
 */
package com.ralnoto.bjjl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

/**
 * The floating buttons of the cloud storage page: feedback to customer service (shown only while
 * the service takes it for the device) and the common questions.
 */
public class NewCloudStoreFeedbackButton extends LinearLayout {

    public interface OnClickListener {
        void onClickFeedback();

        void onClickQuestion();
    }

    private final TextView mFeedback;
    private final TextView mQuestion;

    public NewCloudStoreFeedbackButton(Context context) {
        this(context, null);
    }

    public NewCloudStoreFeedbackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Feedback is added first, so it sits above the questions button.
        setOrientation(VERTICAL);
        mFeedback = button(context, R.string.str_feedback);
        mQuestion = button(context, R.string.str_common_questions);
    }

    private TextView button(Context context, int text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.shape_blue_frame_24dp);
        view.setTextColor(getResources().getColor(R.color.color_FF4B89FF_FFCCCCCC));
        // Example: 8 dp of padding is 24 px at density 3.0.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * The nested OnClickListener shadows View.OnClickListener, so this is an overload. The
     * container's own click listener is left alone, and each call replaces both button handlers.
     */
    public void setOnClickListener(OnClickListener listener) {
        mFeedback.setOnClickListener(v -> listener.onClickFeedback());
        mQuestion.setOnClickListener(v -> listener.onClickQuestion());
    }

    public void setFeedbackShow(boolean isShow) {
        // GONE frees the space, so the questions button moves up into it.
        mFeedback.setVisibility(isShow ? VISIBLE : GONE);
    }
}
