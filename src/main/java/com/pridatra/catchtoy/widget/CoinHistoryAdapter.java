/*
 * Binds coin records into the shared record row. The coin text is shown as the record holds it,
 * with no sign added here.
 */
package com.pridatra.catchtoy.widget;

import com.pridatra.catchtoy.bean.CoinRecord;

/**
 * Coin changes: remark, time and the signed change.
 */
public class CoinHistoryAdapter extends RecordAdapter<CoinRecord.ConinListBean> {

    @Override
    void bind(RecordViewHolder vh, CoinRecord.ConinListBean record) {
        vh.title.setText(record.getRemark());
        vh.time.setText(formatTime(vh.itemView, record.getCreated_at()));
        vh.value.setText(record.getCoin());
    }
}
