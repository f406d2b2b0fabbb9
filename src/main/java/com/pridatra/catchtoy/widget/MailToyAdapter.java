/*
 * Lists mail toys with a tick box, a name, a numbered id line and an optional category row, and
 * keeps selection on the MailToyBean objects themselves. Tapping the row flips that toy's selected
 * flag. Tapping the category row opens a RequestSelectCategoryFragment, and the category chosen
 * there is stored on the same toy. After each of these changes, and after selectAll, the listener
 * receives the complete item list, so it must pick out the selected toys itself. The listener is
 * called without a null check, so one must be supplied.
 */
package com.pridatra.catchtoy.widget;

import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.CategorySelectInfo;
import com.pridatra.catchtoy.bean.MailToyBean;
import com.pridatra.catchtoy.fragment.RequestSelectCategoryFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MailToyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnSelectionChangedListener listener;
    private List<MailToyBean> items = new ArrayList<>();
    private SparseBooleanArray checkedStates;
    /**
     * Holds the most recently created category dialog; each tap on a category row replaces it.
     */
    private RequestSelectCategoryFragment categoryFragment;

    /**
     * Supplies the support fragment manager used to show the category dialog.
     */
    private AppCompatActivity activity;
    public interface OnSelectionChangedListener {
        public void onSelectionChanged(List<MailToyBean> selectedList);
    }

    public MailToyAdapter(OnSelectionChangedListener listener, AppCompatActivity activity) {
        this.listener = listener;
        checkedStates = new SparseBooleanArray();
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MailToyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_toy, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Resources resources = AppContext.getInstance().getResources();
        final MailToyBean item = items.get(position);
        final MailToyViewHolder vh = (MailToyViewHolder) holder;
        if (item.getSelected()) {
            vh.checkbox.setChecked(true);
        } else {
            vh.checkbox.setChecked(false);
        }
        // The box only mirrors state; taps go to the row layout, which owns the toggle.
        vh.checkbox.setClickable(false);
        // The machine_number string is used as a format pattern and filled with the toy's id.
        vh.id.setText(String.format(Locale.getDefault(), resources.getString(R.string.machine_number), item.getId()));
        vh.name.setText(item.getGoodsName());
        vh.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.getSelected()){
                    vh.checkbox.setChecked(false);
                    item.setSelected(false);
                }else {
                    vh.checkbox.setChecked(true);

                    item.setSelected(true);
                }
                // Rebinding the row redraws the box from the bean's flag, which was just changed.
                notifyItemChanged(position);
                // Passes the whole list, not only the selected toys.
                listener.onSelectionChanged(items);

            }
        });
        vh.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryDialog(position);
            }
        });
        // With a chosen category the row shows that category's title and image; otherwise it shows
        // a hint text and the toy's own image.
        if(item.getSelectInfo()!=null){
            vh.sizeText.setText(item.getSelectInfo().getTitle());
            Glide.with(AppContext.getInstance().getApplicationContext()).load(item.getSelectInfo().getImage()).into(vh.icon);
        }else {
            vh.sizeText.setText(R.string.order_category_tip);
            Glide.with(AppContext.getInstance().getApplicationContext()).load(item.getGoodsImage()).into(vh.icon);
        }
        // The category row appears only for toys with at least one attribute; a null or empty
        // attribute list hides it.
        if(item.getAttribute()!=null && item.getAttribute().size()>0){
            vh.categoryLayout.setVisibility(View.VISIBLE);
        }else {
            vh.categoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets every toy's flag to the given value, redraws all rows and reports the full list once.
     */
    public void selectAll(boolean isSelectedAll) {
        if (isSelectedAll) {
            for (MailToyBean selectItem : items) {
                selectItem.setSelected(true);
            }
        } else {
            for (MailToyBean selectItem : items) {
                selectItem.setSelected(false);
            }
        }
        notifyDataSetChanged();
        listener.onSelectionChanged(items);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void addItems(List<MailToyBean> toys) {
        int addStartPosition = items.size();
        items.addAll(toys);
        // Inserted rows start after the existing ones, at the size the list had before the add.
        notifyItemRangeInserted(addStartPosition, toys.size());
    }

    public List<MailToyBean> getItems() {
        return items;
    }

    public void clear() {
        if (items != null) {
            // A fresh list replaces the old one, so a list returned earlier by getItems keeps its
            // contents.
            items = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    private void showCategoryDialog(final int position) {
        // The dialog is built from the bean at this position, and the listener below writes back
        // to the bean at the same position.
        categoryFragment = RequestSelectCategoryFragment.newInstance(items.get(position));
        categoryFragment.setOnCategorySelectedListener(new RequestSelectCategoryFragment.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(CategorySelectInfo info) {
                MailToyBean bean = items.get(position);
                // Stores the picked category on the toy; the next bind then shows its title and
                // image.
                bean.setSelectInfo(info);
                notifyItemChanged(position);
                listener.onSelectionChanged(items);
            }
        });
        if (!categoryFragment.isAdded()) {
            // The dialog is added under the tag categoryShow. commitAllowingStateLoss lets the
            // transaction go through after the activity has saved its state, where a plain commit
            // would throw.
            activity.getSupportFragmentManager().beginTransaction().add(categoryFragment, "categoryShow").commitAllowingStateLoss();
        }
    }

    static class MailToyViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkbox;
        CircleImageView icon;
        TextView name;
        TextView id;
        TextView count;
        RelativeLayout layout;
        TextView sizeText;
        LinearLayout categoryLayout;


        public MailToyViewHolder(View v) {
            super(v);
            checkbox = (CheckBox) v.findViewById(R.id.checkbox);
            icon=(CircleImageView) v.findViewById(R.id.toy_icon);
            name = (TextView) v.findViewById(R.id.toy_name);
            id = (TextView) v.findViewById(R.id.toy_id);
            count = (TextView) v.findViewById(R.id.count);
            layout = (RelativeLayout) v.findViewById(R.id.item_layout);
            sizeText = (TextView) v.findViewById(R.id.order_iv_size);
            categoryLayout = (LinearLayout) v.findViewById(R.id.order_iv_category_layout);

        }
    }

}
