/*
 * Shows a focusable drop-down, inflated from a layout, with two stream choices. show marks the
 * current stream and anchors the popup. Taps pass 0 or 1 to the listener and leave dismissing to
 * the listener.
 */
package com.ralnoto.bjjl.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

/**
 * Drop-down under the stream button for choosing the SD (0) or HD (1) stream.
 */
public class StreamSelectPopupWindow extends PopupWindow {
    private final TextView mTvSd;
    private final TextView mTvHd;
    private IOnClickListener mListener;

    public StreamSelectPopupWindow(Context context) {
        // The last argument makes the popup focusable, and outside touches close it.
        super(LayoutInflater.from(context).inflate(R.layout.popup_stream_select, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        View root = getContentView();
        mTvSd = root.findViewById(R.id.tv_stream_sd);
        mTvHd = root.findViewById(R.id.tv_stream_hd);
        mTvSd.setOnClickListener(v -> onStreamClick(0));
        mTvHd.setOnClickListener(v -> onStreamClick(1));
    }

    public void setOnClickListener(IOnClickListener listener) {
        mListener = listener;
    }

    /**
     * @param stream the stream now playing, shown selected
     */
    public void show(int stream, View anchor) {
        // At most one item is selected; a stream other than 0 or 1 leaves both items unselected.
        mTvSd.setSelected(stream == 0);
        mTvHd.setSelected(stream == 1);
        showAsDropDown(anchor);
    }

    /**
     * With no listener set, a tap does nothing.
     */
    private void onStreamClick(int stream) {
        if (mListener != null) {
            mListener.onStreamClick(stream);
        }
    }

    public interface IOnClickListener {
        void onStreamClick(int stream);
    }
}
