/*
 * Dialog that lists one toy's specs in a three-column grid and reports the one picked. The specs,
 * image and name come from the arguments made in newInstance. CategoryAdapter calls back
 * onPositionSelected, which records the spec and swaps the header image; the confirm button calls
 * onClick, which passes that spec on and dismisses.
 */
package com.pridatra.catchtoy.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.CategorySelectInfo;
import com.pridatra.catchtoy.bean.MailToyBean;
import com.pridatra.catchtoy.widget.CategoryAdapter;
import com.pridatra.catchtoy.widget.OnPositionSelectedListener;

import java.util.ArrayList;

/**
 * Spec picker of one toy to mail: its specs as chips (only stock 1 can be picked). Confirm hands
 * the picked spec to the listener and closes; with none picked it only closes.
 */
public class RequestSelectCategoryFragment extends DialogFragment implements View.OnClickListener, OnPositionSelectedListener {
    /**
     * When null, onClick still dismisses but reports nothing.
     */
    private OnCategorySelectedListener listener;
    private CategoryAdapter adapter;
    /**
     * The last spec tapped, or null until the user taps one; a later tap replaces it.
     */
    private CategorySelectInfo selected;
    /**
     * Kept so onPositionSelected can load the picked spec's image into the same view.
     */
    private ImageView icon;

    /**
     * The specs, the goods image and name travel in the arguments; the listener must be set again
     * after recreation.
     */
    public static RequestSelectCategoryFragment newInstance(MailToyBean bean) {
        Bundle args = new Bundle();
        // Copied into an ArrayList, the type a Bundle takes for a Parcelable list; getAttribute()
        // must not return null, or the copy throws.
        args.putParcelableArrayList("attribute", new ArrayList<>(bean.getAttribute()));
        args.putString("image", bean.getGoodsImage());
        args.putString("name", bean.getGoodsName());
        RequestSelectCategoryFragment fragment = new RequestSelectCategoryFragment();
        // Set before the dialog is shown so it has no title bar; 0 keeps the default theme.
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Transparent window background, so only the layout's own shape shows around it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(R.layout.dialog_request_category, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        icon = (ImageView) view.findViewById(R.id.category_icon);
        Glide.with(this).load(getArguments().getString("image")).into(icon);
        ((TextView) view.findViewById(R.id.category_name)).setText(getArguments().getString("name"));
        RecyclerView list = (RecyclerView) view.findViewById(R.id.category_list);
        // Three chips per row.
        list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The fragment itself is the listener, so a tap on a chip reaches onPositionSelected.
        adapter = new CategoryAdapter(this);
        list.setAdapter(adapter);
        ArrayList<CategorySelectInfo> specs = getArguments().getParcelableArrayList("attribute");
        adapter.addItems(specs);
        view.findViewById(R.id.category_confirm).setOnClickListener(this);
    }

    /**
     * The picked spec's image replaces the goods image.
     */
    @Override
    public void onPositionSelected(int position) {
        // position indexes the adapter's list, which holds the specs in argument order.
        selected = adapter.getItems().get(position);
        Glide.with(this).load(selected.getImage()).into(icon);
    }

    @Override
    public void onClick(View v) {
        if (selected != null && listener != null) {
            listener.onCategorySelected(selected);
        }
        // Commits even after the state is saved, so a tap racing with the activity going to the
        // background does not throw.
        dismissAllowingStateLoss();
    }

    /**
     * Implemented by the host to receive the chosen spec.
     */
    public interface OnCategorySelectedListener {
        void onCategorySelected(CategorySelectInfo info);
    }
}
