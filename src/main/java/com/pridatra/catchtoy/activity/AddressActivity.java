/*
 * Edits one saved delivery address. The stored JSON from AppPrefs is parsed into an ExpressArrBean
 * that fills the form. Tapping the area text opens a city picker, whose choice is written straight
 * into that bean. The toolbar save action validates the text fields, copies them into the same
 * bean, stores its JSON back and finishes. That bean is the only state the picker and the save
 * step share, so both must work on the same instance. While resumed, the screen also listens to
 * WSManager and opens the queue dialog for machine.wait messages.
 */
package com.pridatra.catchtoy.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.bean.PostToyInfo;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.ValidationUtils;

public class AddressActivity extends BaseActivity implements View.OnClickListener, WSManager.EventListener {
    private static final String TAG = AddressActivity.class.getSimpleName();
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.name)
    EditText mName;
    @Bind(R.id.phone)
    EditText mPhone;
    @Bind(R.id.area)
    TextView mArea;
    @Bind(R.id.detail)
    EditText mAddress;
    @Bind(R.id.remark)
    EditText mRemark;
    /**
     * Created in loadAddress during onCreate, before any click can reach it, so the picker, its
     * callback and validateInput use it without null checks. It collects picker results even
     * before anything is saved.
     */
    private PostToyInfo.ExpressArrBean address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        mToolbar.setTitle(getTitle());
        setSupportActionBar(mToolbar);
        // Toolbar navigation and the area view share this listener; onClick sends every id other
        // than R.id.area to onBackPressed.
        mToolbar.setNavigationOnClickListener(this);
        mArea.setOnClickListener(this);
        loadAddress();
    }

    private void loadAddress() {
        String json = AppPrefs.getInstance().getAddress();
        // With nothing stored, a fresh bean is used and the form stays blank.
        if (!TextUtils.isEmpty(json)) {
            address = new Gson().fromJson(json, PostToyInfo.ExpressArrBean.class);
            mName.setText(address.getContact_person());
            mPhone.setText(address.getTel());
            // Joined with hyphens, so a stored province P, city C and area A read as P-C-A. A
            // later picker choice rewrites this text through the address_area_format string
            // instead.
            mArea.setText(address.getProvince() + "-" + address.getCity() + "-" + address.getArea());
            mAddress.setText(address.getAddress());
            mRemark.setText(address.getRemark());
        } else {
            address = new PostToyInfo.ExpressArrBean();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area:
                chooseArea(mArea);
                break;
            default:
                onBackPressed();
                break;
        }
    }

    /**
     * The view is used only for its window token when hiding the keyboard.
     */
    public void chooseArea(View v) {
        InputMethodManager imm =  (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first when the input method reports active.
        if(imm.isActive()){
            imm.hideSoftInputFromWindow( v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
        showCityPicker();
    }

    private void showCityPicker() {
        // The picker opens on the bean's province, city and area. If no province is stored,
        // province and city fall back to a fixed default and the district is empty, so city and
        // area are read from the bean only when a province is present.
        CityPicker cityPicker = new CityPicker.Builder(this).title(getString(R.string.address_title_select))
                .titleBackgroundColor("#ffd300")
                .titleTextColor("#FFFFFF")
                .confirTextColor("#FFFFFF")
                .cancelTextColor("#FFFFFF")
                .province(TextUtils.isEmpty(address.getProvince()) ? "北京市" : address.getProvince())
                .city(TextUtils.isEmpty(address.getProvince()) ? "北京市" : address.getCity())
                .district(TextUtils.isEmpty(address.getProvince()) ? "" : address.getArea())
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        //城市选择器
        cityPicker.show();

        //监听方法，获取选择结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                //省份
                String province = citySelected[0];
                //城市
                String city = citySelected[1];
                //区县
                String district = citySelected[2];

                // Only the displayed text is trimmed; the bean receives the raw picker strings.
                // The callback reads four values, with index 3 stored as the city code.
                mArea.setText(String.format(getString(R.string.address_area_format), province.trim(), city.trim(), district.trim()));
                address.setProvince(citySelected[0]);
                address.setCity(citySelected[1]);
                address.setArea(citySelected[2]);
                address.setCity_code(citySelected[3]);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered only from onResume to onPause, so socket events that arrive while this screen
        // is in the background are not handled here.
        WSManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onEvent(int eventType, String content) {
        // Each message is parsed as a JSON object with a cmd string. Only machine.wait is acted
        // on, and the whole raw message is passed to showQueueDialog, which reads its data member.
        // A connect failure is only logged.
        Logger.info(TAG, "type:" + eventType +"data:" + content);
        switch (eventType) {
            case WSManager.EVENT_MESSAGE:
                JsonObject json = new JsonParser().parse(content).getAsJsonObject();
                String cmd = json.get("cmd").getAsString();
                switch (cmd) {
                    case "machine.wait":
                        showQueueDialog(content);
                        break;
                }
                break;
            case WSManager.EVENT_CONNECT_FAIL:
                Logger.info(TAG, "WebSocket exception");
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_address, menu);
        // The save item uses an action view, so its clicks reach this listener rather than
        // onOptionsItemSelected.
        MenuItem saveItem = menu.findItem(R.id.action_save);
        View save = saveItem.getActionView();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage happens only after validateInput has copied the text fields into
                // address. The area fields are already in the bean from the picker or the loaded
                // JSON, so toJson writes the whole address.
                if (validateInput()) {
                    AppPrefs.getInstance().setAddress(address.toJson());
                    Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        return true;
    }

    /**
     * All four checks run before any error is reported, so every failing field is marked at once.
     * The area check reads the bean, not mArea's text, so only a picker choice or a loaded address
     * passes it. The remark is optional. The bean is changed only when every check passes.
     */
    private boolean validateInput() {
        String inputName = mName.getText().toString().trim();
        String inputPhone = mPhone.getText().toString().trim();
        String inputAddress = mAddress.getText().toString().trim();
        String inputRemark = mRemark.getText().toString().trim();
        boolean validName = !TextUtils.isEmpty(inputName);
        boolean validPhone  = ValidationUtils.isValidPhone(inputPhone);
        boolean validDetail = !TextUtils.isEmpty(inputAddress);
        boolean validArea = !TextUtils.isEmpty(address.getProvince());
        boolean valid = validName && validPhone && validDetail && validArea;
        if (valid) {
            address.setContact_person(inputName);
            address.setAddress(inputAddress);
            address.setTel(inputPhone);
            address.setRemark(inputRemark);
        } else {
            if (!validName) {
                mName.setError("请输入收货人姓名");
            }
            if (!validPhone) {
                mPhone.setError("请输入正确的手机号");
            }
            if (!validArea) {
                Toast.makeText(getApplicationContext(), "请选择所在区域", Toast.LENGTH_SHORT).show();
            }
            if (!validDetail) {
                mAddress.setError("请输入详细地址");
            }
        }
        return valid;
    }
}
