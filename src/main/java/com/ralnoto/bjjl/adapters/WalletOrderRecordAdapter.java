/*
 * Shows wallet order records. Each row has the plan name, order id, an optional device id, time
 * text, payment type and the amount with its currency sign, and a tips view appears under the last
 * row only. Rows are inflated from item_order_record with the stored context, and onBindViewHolder
 * fills them from the WalletData at that position. The list is held by reference, so an item added
 * or removed moves the last-row tips only after the affected rows are bound again.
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
import com.ralnoto.bjjl.entities.CloudOrderInfo;
import com.ralnoto.bjjl.json.CloudServiceOrderRecordJsonParse;
import com.ralnoto.bjjl.utils.GlobalDefines;

import java.util.ArrayList;

public class WalletOrderRecordAdapter extends RecyclerView.Adapter<WalletOrderRecordAdapter.OrderRecordViewHolder> {

    /**
     * Callback type for a refund action on an order; it receives a CloudOrderInfo.
     */
    public interface OnRecordClickedListener {
        void onRefundClicked(CloudOrderInfo cloudOrderInfo);
    }

    private Context mContext;
    private ArrayList<CloudServiceOrderRecordJsonParse.WalletData> mCloudOrderInfoList;
    private OnRecordClickedListener mListener;

    public WalletOrderRecordAdapter(Context mContext, ArrayList<CloudServiceOrderRecordJsonParse.WalletData> mCloudOrderInfoList, OnRecordClickedListener listener) {
        this.mContext = mContext;
        this.mCloudOrderInfoList = mCloudOrderInfoList;
        this.mListener = listener;
    }

    @Override
    public OrderRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_record, parent, false);
        return new OrderRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderRecordViewHolder holder, int position) {
        // Positions outside the list, or a null list, leave the holder unchanged.
        if (mCloudOrderInfoList != null && position >= 0 && position < mCloudOrderInfoList.size()) {
            final CloudServiceOrderRecordJsonParse.WalletData orderInfo = mCloudOrderInfoList
                    .get(position);
            if (orderInfo != null) {
                holder.tvPlanName.setText(orderInfo.getNew_product_name());
                holder.tvOrderID.setText(mContext.getResources().getString(R.string.str_order_id, orderInfo.getId()));
                // A device id of 0 hides the row with GONE so it takes no space. Otherwise the row
                // is made VISIBLE again, because a recycled holder may have been hidden by an
                // earlier bind.
                if (orderInfo.getDeviceId() == 0) {
                    holder.tvDeviceId.setVisibility(View.GONE);
                } else {
                    holder.tvDeviceId.setVisibility(View.VISIBLE);
                    holder.tvDeviceId.setText(mContext.getResources().getString(R.string.str_order_device_id, orderInfo.getDeviceId()));
                }
                holder.tvDate.setText(orderInfo.getTimeText());
                // GlobalDefines.getPayTypeText turns the pay_type code into text, which is then
                // placed into the payment-type format string.
                holder.tvPayType.setText(mContext.getResources().getString(R.string.str_refund_payment_types,
                        GlobalDefines.getPayTypeText(mContext, orderInfo.getPay_type())));
                String currencyType = orderInfo.getCurrency_type();
                // "V" currency is written after the amount, all others before it
                if (currencyType.equals("V") || currencyType.equals("v")) {
                    // With amount 10, currency "V" or "v" gives "10V", while "$" gives "$10".
                    holder.tvPrice.setText(orderInfo.getAmount() + currencyType);
                } else {
                    holder.tvPrice.setText(currencyType + orderInfo.getAmount());
                }
                // The holder's adapter position is compared with the last index. With 5 records,
                // only position 4 shows the tips. The else branch hides the tips on every other
                // row, because views are recycled.
                if (holder.getAdapterPosition() == mCloudOrderInfoList.size() - 1) {
                    holder.tvTips.setVisibility(View.VISIBLE);
                } else {
                    holder.tvTips.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mCloudOrderInfoList.size();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    class OrderRecordViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPlanName;
        private TextView tvDeviceId;
        private TextView tvOrderID;
        private TextView tvPayType;
        private TextView tvDate;
        private TextView tvPrice;
        private TextView tvTips;

        public OrderRecordViewHolder(View itemView) {
            super(itemView);
            tvPlanName = itemView.findViewById(R.id.tv_order_plan_name);
            tvDeviceId = itemView.findViewById(R.id.tv_order_device_id);
            tvOrderID = itemView.findViewById(R.id.tv_order_id);
            tvPayType = itemView.findViewById(R.id.tv_order_pay_type);
            tvDate = itemView.findViewById(R.id.tv_order_date);
            tvPrice = itemView.findViewById(R.id.tv_order_price);
            tvTips = itemView.findViewById(R.id.tv_tips);
        }
    }

}
