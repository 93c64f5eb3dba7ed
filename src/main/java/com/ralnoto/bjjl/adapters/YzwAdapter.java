/*
 * Builds a list of Yzw items for NormalPlayerActivity. Each item has an invoke button and a set
 * button. The item count is fixed when the adapter is built. The invoke button shows the face
 * image of the PTZXPoint stored under that position in the SparseArray, or a text label when there
 * is none. Both buttons call back into the activity with the bound position. The SparseArray is
 * held by reference, so entries the activity adds later show once their item is bound again.
 */
package com.ralnoto.bjjl.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.NormalPlayerActivity;
import com.ralnoto.sdk.objects.PTZXPoint;

public class YzwAdapter extends RecyclerView.Adapter<YzwAdapter.YzwViewHolder> {
    /**
     * Independent of the SparseArray's size: positions with no stored entry still get an item and
     * show the text label.
     */
    private int mYzwCounts;
    private NormalPlayerActivity mNormalPlayerActivity;
    private SparseArray<PTZXPoint> mYzwSparseArray;
    private boolean mIsVertical;

    public YzwAdapter(int counts, NormalPlayerActivity normalPlayerActivity, boolean isVertical, SparseArray<PTZXPoint> yzwSparseArray) {
        mYzwCounts = counts;
        mNormalPlayerActivity = normalPlayerActivity;
        mYzwSparseArray = yzwSparseArray;
        mIsVertical = isVertical;
    }

    @NonNull
    @Override
    public YzwViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One orientation flag picks the layout for every item. Both layouts must contain the
        // invoke and set button ids that YzwViewHolder looks up.
        View view = mIsVertical ? LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_yzw_vertical_item, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_yzw_horizontal_item, parent, false);
        return new YzwViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final YzwViewHolder viewHolder, final int position) {
        // SparseArray.get returns null when no entry exists for this position.
        PTZXPoint ptzxPoint = mYzwSparseArray.get(position);
        // Show the saved preset snapshot if there is one, otherwise a text label
        if (ptzxPoint != null && ptzxPoint.getFaceImage() != null) {
            viewHolder.mBtnInvoke.setBackgroundDrawable(new BitmapDrawable(ptzxPoint.getFaceImage()));
            // The label is cleared so that no text is drawn over the image.
            viewHolder.mBtnInvoke.setText("");
        } else {
            // The background is reset because a recycled holder may still carry the image from
            // another position.
            viewHolder.mBtnInvoke.setBackgroundDrawable(null);
            viewHolder.mBtnInvoke.setText(mNormalPlayerActivity.getString(R.string.str_invoke));
        }
        // The listeners are replaced on every bind, so the position they capture is always the one
        // this holder was last bound to.
        viewHolder.mBtnInvoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YzwAdapter.this.mNormalPlayerActivity.invokeYzwLocation(position);
            }
        });

        viewHolder.mBtnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YzwAdapter.this.mNormalPlayerActivity.setYzwLocation(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count given to the constructor.
        return mYzwCounts;
    }

    static class YzwViewHolder extends RecyclerView.ViewHolder {
        Button mBtnInvoke;
        Button mBtnSet;

        YzwViewHolder(View itemView) {
            super(itemView);
            mBtnInvoke = itemView.findViewById(R.id.btn_popup_yzw_invoke);
            mBtnSet = itemView.findViewById(R.id.btn_popup_yzw_set);
        }
    }
}
