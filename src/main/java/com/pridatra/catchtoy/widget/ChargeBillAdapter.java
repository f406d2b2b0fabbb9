/*
 * Binds recharge records into the shared record row. The title is the charge_bill_money format
 * filled with the money amount, and the value is the coin count with a leading plus.
 */
package com.pridatra.catchtoy.widget;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.BillRecord;

/**
 * Recharges: amount paid, time and the coins bought.
 */
public class ChargeBillAdapter extends RecordAdapter<BillRecord> {

    @Override
    void bind(RecordViewHolder vh, BillRecord record) {
        vh.title.setText(String.format(vh.itemView.getResources().getString(R.string.charge_bill_money), record.getMoney()));
        vh.time.setText(formatTime(vh.itemView, record.getCreated_at()));
        vh.value.setText("+" + record.getCoin());
    }
}
