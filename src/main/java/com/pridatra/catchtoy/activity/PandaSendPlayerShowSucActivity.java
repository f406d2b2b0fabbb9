/*
 * Shows a success screen whose send_suc_back button, the only view given a click listener, closes
 * the activity.
 */
package com.pridatra.catchtoy.activity;

import android.os.Bundle;
import android.view.View;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;

/**
 * Shown after a player show was posted: a success note and a button that closes it.
 */
public class PandaSendPlayerShowSucActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_player_show_suc);
        findViewById(R.id.send_suc_back).setOnClickListener(this);
    }

    /**
     * Every click lands here, and only send_suc_back is registered, so this just finishes.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
