/*
 * Asks for a new nickname in a dialog that cannot be cancelled by the user, and hands a trimmed,
 * non-empty entry to NickCallback. newInstance stores the current name, which onViewCreated shows
 * as the input hint rather than as editable text. Confirm validates the input, and cancel simply
 * closes the dialog.
 */
package com.pridatra.catchtoy.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridatra.catchtoy.R;

public class ChangeNickDialogFragment extends DialogFragment implements View.OnClickListener {

    @Bind(R.id.cancel)
    Button mCancel;
    @Bind(R.id.confirm)
    Button mConfirm;
    @Bind(R.id.et_name)
    EditText etName;

    private NickCallback callback;
    private String nickname;

    public void setCallback(NickCallback callback) {
        this.callback = callback;
    }

    public static ChangeNickDialogFragment newInstance(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        ChangeNickDialogFragment fragment = new ChangeNickDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses the bound EditText, so it only works after onCreateView has bound the views.
     */
    public void clearInput() {
        etName.setText("");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_nick, container);
        ButterKnife.bind(this, view);
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        nickname = getArguments().getString("name");

        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        etName.setHint(nickname);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.confirm:
                // Trimming makes input of only spaces count as empty: it shows the name_not_empty
                // toast and never reaches the callback. For example, "  Bob " is passed on as
                // "Bob". The dialog closes on every confirm path, including that rejection and a
                // missing callback.
                String inputNick = etName.getText().toString().trim();
                if (TextUtils.isEmpty(inputNick)) {
                    Toast.makeText(getContext(), R.string.name_not_empty, Toast.LENGTH_SHORT).show();
                } else if (callback != null) {
                    callback.onNicknameConfirmed(inputNick);
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Receives the trimmed, non-empty nickname. Any saving is up to the implementer.
     */
    public interface NickCallback {
        void onNicknameConfirmed(String nickname);
    }
}
