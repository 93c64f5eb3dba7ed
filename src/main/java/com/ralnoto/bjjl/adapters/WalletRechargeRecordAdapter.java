/*
 * Lists recharge records. Each row shows a fixed success title, the amount with a leading "+" and
 * the record's date string. Rows come from item_recharge_record, and onBindViewHolder reads the
 * RechargeRecord at the bound position from the list passed to the constructor.
 */
package com.ralnoto.bjjl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.json.CloudServiceRechargeRecordJsonParse;

import java.util.List;

public class WalletRechargeRecordAdapter extends RecyclerView.Adapter<WalletRechargeRecordAdapter.RechargeRecordViewHolder> {

    private Context mContext;
    private List<CloudServiceRechargeRecordJsonParse.RechargeRecord> mRechargeRecordDataList;

    public WalletRechargeRecordAdapter(Context context, List<CloudServiceRechargeRecordJsonParse.RechargeRecord> mDataList) {
        this.mContext = context;
        this.mRechargeRecordDataList = mDataList;
    }

    @NonNull
    @Override
    public RechargeRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_record, parent, false);
        return new RechargeRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RechargeRecordViewHolder holder, int position) {
        // A null list already yields zero items through getItemCount, so this check only guards
        // binding.
        if (mRechargeRecordDataList != null) {
            // Every row shows the same title resource whatever the record contains.
            holder.mTvRechargeSuccessful.setText(mContext.getResources().getString(R.string.str_recharge_successful_title));
            // An amount of 50 is shown as "+50".
            holder.mTvRechargeAmnount.setText("+" + mRechargeRecordDataList.get(position).getAmount());
            holder.mTvRechargeDate.setText(mRechargeRecordDataList.get(position).getDate());
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows when no list was given.
        return mRechargeRecordDataList == null ? 0 : mRechargeRecordDataList.size();
    }

    /**
     * Caches the three text views of one inflated recharge row.
     */
    public static class RechargeRecordViewHolder extends RecyclerView.ViewHolder {
        TextView mTvRechargeAmnount;
        TextView mTvRechargeDate;
        TextView mTvRechargeSuccessful;

        public RechargeRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvRechargeAmnount = itemView.findViewById(R.id.tv_recharge_amnount);
            mTvRechargeDate = itemView.findViewById(R.id.tv_recharge_data);
            mTvRechargeSuccessful = itemView.findViewById(R.id.tv_recharge_successful_title);
        }
    }

}
