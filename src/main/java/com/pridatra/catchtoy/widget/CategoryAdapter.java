/*
 * Shows category choices as styled text chips and lets the user pick one. An item's stock value
 * decides whether it can be picked: stock 1 items switch between a selected and a normal style,
 * and all other items get a greyed style and ignore taps. A tap on a pickable item rewrites the
 * select flag on every item, reports the tapped position to the listener, then redraws the whole
 * list.
 */
package com.pridatra.catchtoy.widget;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.CategorySelectInfo;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Optional; a null listener only skips the position callback.
     */
    private OnPositionSelectedListener listener;
    private List<CategorySelectInfo> categories = new ArrayList<>();

    public CategoryAdapter(OnPositionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_select, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Resources resources = AppContext.getInstance().getResources();
        CategoryViewHolder vh = (CategoryViewHolder) holder;
        final CategorySelectInfo category = categories.get(position);
        vh.categoryText.setText(category.getTitle());
        // Only a stock value of exactly 1 counts as available, so 0, negative or larger values all
        // take the greyed branch.
        if (category.getStock() == 1) {
            if (category.isSelect()) {
                vh.categoryText.setBackground(resources.getDrawable(R.drawable.dialog_request_category_item_select));
                vh.categoryText.setTextColor(resources.getColor(R.color.request_category_bg_select_text));
            } else {
                vh.categoryText.setBackground(resources.getDrawable(R.drawable.dialog_request_category_item_normal));
                vh.categoryText.setTextColor(resources.getColor(R.color.box_order_category_title));
            }
        } else {
            vh.categoryText.setBackground(resources.getDrawable(R.drawable.dialog_request_category_item_noselect));
            vh.categoryText.setTextColor(resources.getColor(R.color.request_category_bg_noselect_text));
        }
        vh.categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(category.getStock() == 1){
                    // Matches ids ignoring case, so each item whose id equals the tapped one in
                    // any case becomes selected and all others are cleared. The flags live on the
                    // list's beans, so getItems reflects the choice.
                    for(CategorySelectInfo info :categories){
                        if(info.getId().equalsIgnoreCase(category.getId())){
                            info.setSelect(true);
                        }else {
                            info.setSelect(false);
                        }
                    }
                    if(listener!=null){
                        // The position is the one captured when this row was bound, not looked up
                        // at click time.
                        listener.onPositionSelected(position);
                    }
                    // A full refresh is needed because the row that was selected before, anywhere
                    // in the list, must also lose its selected style.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    public void addItems(List<CategorySelectInfo> datas) {
        // New rows follow the current ones: with 4 items held and 3 added, positions 4 to 6 are
        // announced as inserted.
        int addStartPosition = categories.size();
        categories.addAll(datas);
        notifyItemRangeInserted(addStartPosition, datas.size());
    }

    /**
     * Returns the live backing list, so changes made through it are not announced to the view.
     */
    public List<CategorySelectInfo> getItems() {
        return categories;
    }

    public void clear() {
        if (categories != null) {
            // Swaps in a fresh list rather than emptying the old one, so a list obtained earlier
            // from getItems keeps its contents.
            categories = new ArrayList<>();
        }
        notifyDataSetChanged();
    }



    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryText;

        public CategoryViewHolder(View v) {
            super(v);
            categoryText = (TextView) v.findViewById(R.id.item_category_info);
        }
    }
}
