/*
 * Shows the user's won toys, lets them pick some, and sends a request to have the selected toys
 * posted to an address. onCreate binds the views and starts loadToyList, whose callback builds the
 * adapter items and fills the address and coupon areas. Each time the selection changes in the
 * adapter, onSelectionChanged rebuilds the shared id strings and counts. The confirm button then
 * checks those values in submitApply and sends them through ApiClient.applyPostToys. While the
 * screen is in the foreground it also listens to WSManager and reacts to "machine.wait" messages.
 */
package com.pridatra.catchtoy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.base.BaseActivity;
import com.pridatra.catchtoy.callback.ResponseCallback;
import com.pridatra.catchtoy.bean.MailToyBean;
import com.pridatra.catchtoy.bean.PostToyInfo;
import com.pridatra.catchtoy.fragment.PostToyConfirmDialogFragment;
import com.pridatra.catchtoy.helper.AppPrefs;
import com.pridatra.catchtoy.network.ApiClient;
import com.pridatra.catchtoy.network.websocket.WSManager;
import com.pridatra.catchtoy.util.Logger;
import com.pridatra.catchtoy.util.NetworkUtil;
import com.pridatra.catchtoy.widget.MailToyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views, the socket event listener, and the adapter's
 * selection callback, so every part of its state is set from these three entry points.
 */
public class MailToysActivity extends BaseActivity implements View.OnClickListener, WSManager.EventListener, MailToyAdapter.OnSelectionChangedListener {
    private static final String logTag = "MailToysActivity";


    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.toys_list)
    RecyclerView mToysRecyclerView;
    @Bind(R.id.network_exception_layout)
    RelativeLayout mNetworkException;
    @Bind(R.id.has_address)
    RelativeLayout mHasAddressLayout;
    @Bind(R.id.address)
    TextView mAddress;
    @Bind(R.id.name_and_phone)
    TextView mNameAndPhone;
    @Bind(R.id.modify_address)
    Button mModifyAddress;
    @Bind(R.id.no_address)
    RelativeLayout mNoAddressLayout;
    @Bind(R.id.set_address)
    TextView mSetAddress;
    @Bind(R.id.checkbox)
    CheckBox mAllCheckBox;
    @Bind(R.id.count)
    TextView mCount;
    @Bind(R.id.select_all_layout)
    RelativeLayout mSelectAllLayout;
    @Bind(R.id.mail_cost)
    TextView mMailCost;
    @Bind(R.id.confirm)
    Button mConfirmButton;
    @Bind(R.id.mail_tips)
    RelativeLayout TipLayout;
    @Bind(R.id.mail_coupon)
    RelativeLayout CouponLayout;

    @Bind(R.id.coupon_name)
    TextView tvCouponName;
    @Bind(R.id.coupon_date)
    TextView tvCouponDate;

    private MailToyAdapter adapter;

    /**
     * Built fresh from each successful load; the adapter receives this list, and selection changes
     * come back as whole lists through onSelectionChanged.
     */
    private List<MailToyBean> mailToys;

    // Record  informations which would be used when submit to server.
    private String normalIds;
    /**
     * Comma-joined ids of selected toys whose sf flag is 1; normalIds holds the rest in the same
     * format.
     */
    private String sfIds;
    /**
     * Number of selected toys that are not sf; submitApply needs at least 2 unless a coupon is
     * present.
     */
    private int normalCount;
    /**
     * Total number of selected toys, sf or not, copied from onSelectionChanged; it stays 0 until
     * the first selection event, which keeps submitApply from running on the other fields before
     * they are set.
     */
    private int selectedCount;
    private String remark;
    /**
     * Last server response; its express address may be replaced by the cached one in showAddress,
     * and submitApply sends that address.
     */
    private PostToyInfo postInfo;
    /**
     * Entries of the form "toyId;selectInfoId" joined by commas, one for each selected toy that
     * has a chosen spec.
     */
    private String selectInfoIds;
    /**
     * False when at least one selected toy has attributes but no chosen spec; submitApply refuses
     * to send in that case.
     */
    private boolean allAttrsChosen;
    /**
     * Stays empty unless the loaded info carries a coupon with a non-empty id; an empty value both
     * drops the two-toy minimum exemption and is sent as is.
     */
    private String couponId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mail_toys);
        ButterKnife.bind(this);

        initViews();
        loadToyList();
    }

    private void registerWsListener() {
        // Added in onResume and removed in onPause, so socket events only arrive while the screen
        // is in the foreground.
        WSManager.getInstance().addListener(this);
    }

    private void initViews() {
        // The toolbar's navigation click reaches onClick with an id that matches no case, so the
        // default branch treats it as back.
        mToolbar.setTitle(getTitle());
        mToolbar.setNavigationOnClickListener(this);

        mNetworkException.setOnClickListener(this);

        mModifyAddress.setOnClickListener(this);

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        mToysRecyclerView.setLayoutManager(llm);
        adapter = new MailToyAdapter(this, this);
        mToysRecyclerView.setAdapter(adapter);

        mSelectAllLayout.setOnClickListener(this);
        // The checkbox only shows state; taps on the surrounding select_all_layout toggle it in
        // onClick, so it must not consume clicks itself.
        mAllCheckBox.setClickable(false);

        mConfirmButton.setOnClickListener(this);
    }

    private void loadToyList() {
        // Clearing first means a reload from the error view starts from an empty list rather than
        // appending to the old items.
        adapter.clear();
        ApiClient.getPostToyInfo(new ResponseCallback() {

            @Override
            public void onFailure(int errCode, String errMessage) {
                // The error view shows on every failure. Its tap reloads the list.
                mNetworkException.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int code, String message, String data) {
                // The response can arrive after the user has left, so touching views or state then
                // is skipped.
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                postInfo = new Gson().fromJson(data, PostToyInfo.class);
                List<PostToyInfo.ListArrBean> list = postInfo.getListArr();
                mailToys = new ArrayList<>(list.size());
                // Each server item becomes an unselected MailToyBean carrying the same fields, so
                // a fresh load always starts with nothing selected.
                for (PostToyInfo.ListArrBean bean : list) {
                    MailToyBean mailBean = new MailToyBean();
                    mailBean.setSelected(false);
                    mailBean.setCoin(bean.getCoin());
                    mailBean.setGoods_id(bean.getGoods_id());
                    mailBean.setGoodsImage(bean.getGoodsImage());
                    mailBean.setGoodsName(bean.getGoodsName());
                    mailBean.setId(bean.getId());
                    mailBean.setSf(bean.getSf());
                    mailBean.setAttribute(bean.getAttribute());
                    mailToys.add(mailBean);
                }

                adapter.addItems(mailToys);
                // The cost text is cleared because no selection exists yet; onSelectionChanged
                // sets it again later.
                mMailCost.setText("");
                showAddress(postInfo);
                showCoupon(postInfo);

            }
        });
    }

    /**
     * With no coupon or an empty coupon id, the tips area shows and couponId keeps its current
     * value; otherwise the coupon name and formatted expiry show and couponId is set, which
     * relaxes the two-toy rule in submitApply.
     */
    private void showCoupon(PostToyInfo info) {
        if(info.getCoupon() == null || TextUtils.isEmpty(info.getCoupon().getId())) {
            TipLayout.setVisibility(View.VISIBLE);
            CouponLayout.setVisibility(View.GONE);

        } else {
            TipLayout.setVisibility(View.GONE);
            CouponLayout.setVisibility(View.VISIBLE);
            tvCouponName.setText(info.getCoupon().getName());
            tvCouponDate.setText(String.format(getString(R.string.coupon_date), info.getCoupon().getExpired_at()));

            couponId = info.getCoupon().getId();
        }
    }

    /**
     * The address cached in AppPrefs wins over the one the server sent. With no cache and no
     * server contact person, the set-address prompt shows. With no cache but a server address,
     * that address is shown and also written to the cache, so later calls take the first branch.
     */
    private void showAddress(PostToyInfo info) {
        boolean hasCacheAddress = !TextUtils.isEmpty(AppPrefs.getInstance().getAddress());
        boolean hasActivityAddress = !TextUtils.isEmpty(info.getExpressArr().getContact_person());

        if (hasCacheAddress) { //用缓存的地址
            // The cached JSON replaces postInfo's express address, so the address later sent in
            // submitApply is the cached one.
            PostToyInfo.ExpressArrBean bean = new Gson().fromJson(AppPrefs.getInstance().getAddress(),
                    PostToyInfo.ExpressArrBean.class);
            info.setExpressArr(bean);
            mNoAddressLayout.setVisibility(View.GONE);
            mHasAddressLayout.setVisibility(View.VISIBLE);
            // Province, city, area and street are concatenated without separators, and name and
            // phone are separated by four spaces.
            mAddress.setText(info.getExpressArr().getProvince()
                    + info.getExpressArr().getCity()
                    + info.getExpressArr().getArea()
                    + info.getExpressArr().getAddress());
            mNameAndPhone.setText(info.getExpressArr().getContact_person()
                    + "    " + info.getExpressArr().getTel());
            mModifyAddress.setOnClickListener(this);
        } else if(!hasActivityAddress) {
            mHasAddressLayout.setVisibility(View.GONE);
            mNoAddressLayout.setVisibility(View.VISIBLE);
            mSetAddress.setOnClickListener(this);
        } else {
            mNoAddressLayout.setVisibility(View.GONE);
            mHasAddressLayout.setVisibility(View.VISIBLE);
            mAddress.setText(info.getExpressArr().getProvince()
                    + info.getExpressArr().getCity()
                    + info.getExpressArr().getArea()
                    + info.getExpressArr().getAddress());
            mNameAndPhone.setText(info.getExpressArr().getContact_person()
                    + "    " + info.getExpressArr().getTel());
            AppPrefs.getInstance().setAddress(info.getExpressArr().toJson());
            mModifyAddress.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerWsListener();
        // Running showAddress again on every resume picks up any change made to the cached address
        // while another screen was open; before the first load finishes postInfo is null and this
        // step is skipped.
        if(postInfo != null) {
            showAddress(postInfo);
        }
    }

    @Override
    protected void onPause() {
        WSManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.network_exception_layout:
                mNetworkException.setVisibility(View.GONE);
                loadToyList();
                break;
            case R.id.modify_address:
                startActivity(new Intent(this, AddressActivity.class));
                break;
            case R.id.set_address:
                startActivity(new Intent(this, AddressActivity.class));
                break;
            case R.id.select_all_layout:
                // Toggles from the checkbox's current state: when checked, everything is
                // deselected, otherwise everything is selected; the adapter is expected to report
                // the new selection back through onSelectionChanged.
                if (mAllCheckBox.isChecked()) { //取消全选
                    adapter.selectAll(false);
                    mAllCheckBox.setChecked(false);
                } else { //全选
                    adapter.selectAll(true);
                    mAllCheckBox.setChecked(true);
                }
                break;
            case R.id.confirm:
                submitApply();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure: nothing selected; only sf toys
     * selected; no coupon and fewer than 2 normal toys; no phone in the address; a selected toy
     * without a chosen spec. Example: one normal toy plus one sf toy with no coupon fails at the
     * third check, since normalCount is 1.
     */
    private void submitApply() {
        if (selectedCount == 0) {
            Toast.makeText(getApplicationContext(), "请选择需要发货的娃娃", Toast.LENGTH_SHORT).show();
            return;
        } else if (selectedCount > 0 && TextUtils.isEmpty(normalIds)) { //可能只选择了顺风娃娃
            Toast.makeText(getApplicationContext(), "顺风娃娃不可单独邮寄", Toast.LENGTH_LONG).show();
            return;
        } else if (TextUtils.isEmpty(couponId) && normalCount < 2) { //不包含顺丰，且不够两个
            Toast.makeText(getApplicationContext(), "根据APP运营规则，需要2个及以上娃娃（不含顺风娃娃）才可申请发货", Toast.LENGTH_LONG).show();
            return;
        } else if (TextUtils.isEmpty(postInfo.getExpressArr().getTel())) {
            Toast.makeText(getApplicationContext(), "请设置收货信息", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, AddressActivity.class));
            return;
        } else if (!allAttrsChosen) {
            Toast.makeText(getApplicationContext(), "请设置已选商品的规格(类别)", Toast.LENGTH_SHORT).show();
            return;
        }
        // The request is not sent here; it goes out only when the dialog calls onRetry, so the
        // same values can be sent again after a failure.
        final PostToyConfirmDialogFragment dialogFragment = PostToyConfirmDialogFragment.newInstance();
        dialogFragment.setListener(new PostToyConfirmDialogFragment.RetryListener() {
            @Override
            public void onRetry() {
                ApiClient.applyPostToys(normalIds, 0, postInfo.getExpressArr(),
                        sfIds, selectInfoIds, couponId, new ResponseCallback() {
                            @Override
                            public void onFailure(int errCode, String errMessage) {
                                // Shows the server's message when a network is available, and a
                                // generic check-your-network message when it is not; the dialog
                                // stays open in both cases.
                                if (NetworkUtil.isNetworkAvailable()) {  //网络正常
                                    Toast.makeText(getApplicationContext(), errMessage, Toast.LENGTH_SHORT).show();
                                } else {  //无网络
                                    Toast.makeText(getApplicationContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onSuccess(int code, String message, String data) {
                                // After success, the remark in the cached address is cleared, so
                                // the next request starts with an empty remark.
                                PostToyInfo.ExpressArrBean address = new Gson().fromJson(AppPrefs.getInstance().getAddress(),
                                        PostToyInfo.ExpressArrBean.class);
                                address.setRemark(""); //每次都清空备注，需要手动重新填
                                AppPrefs.getInstance().setAddress(address.toJson());

                                Toast.makeText(getApplicationContext(), "请求发货成功!", Toast.LENGTH_SHORT).show();
                                dialogFragment.dismissAllowingStateLoss();
                                // If the response data holds a non-empty jumpUrl, a web page opens
                                // before this screen finishes; if the data is not valid JSON, the
                                // jump is skipped but finish still runs.
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String uri = jsonObject.optString("jumpUrl");
                                    if(!TextUtils.isEmpty(uri))
                                        WebActivity.start(MailToysActivity.this, 0, "申请发货成功", uri);
                                } catch (JSONException e) {

                                }
                                finish();
                            }
                        });
            }
        });
        // The isAdded guard stops the same dialog from being added twice, and allowing state loss
        // lets the commit go through even when it happens after the state has been saved.
        if (!dialogFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(dialogFragment, "confirm")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onEvent(int type, String data) {
        Logger.info(logTag, "type:" + type + "data:" + data);
        switch (type) {
            case WSManager.EVENT_CONNECT_FAIL:
                Logger.info(logTag, "WebSocket exception");
                break;
            case WSManager.EVENT_MESSAGE:
                JsonParser parser = new JsonParser();
                // The message body must be a JSON object with a string "cmd"; only "machine.wait"
                // is handled, and the raw data goes to showQueueDialog.
                JsonObject ele = parser.parse(data).getAsJsonObject();
                String cmd = ele.get("cmd").getAsString();
                switch (cmd) {
                    case "machine.wait":
                        showQueueDialog(data);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the adapter's full list on every change and rebuilds every derived field from
     * scratch. Example: id 5 (normal, spec 9) and id 7 (sf, no attributes), both selected, give
     * normalIds "5", sfIds "7", normalCount 1, selectInfoIds "5;9" and a selected count of 2.
     */
    @Override
    public void onSelectionChanged(List<MailToyBean> toys) {
        this.remark = "";
        this.normalIds = "";
        this.sfIds = "";
        this.normalCount = 0;
        this.selectInfoIds = "";
        allAttrsChosen = true;

        int selectedCnt = 0;
        for (MailToyBean toy : toys) {
            if (toy.getSelected()) {
                selectedCnt++;
                if(toy.getSf() == 1) { // 顺丰娃娃
                    if(sfIds.isEmpty()) {
                        sfIds = toy.getId();
                    } else {
                        sfIds += "," + toy.getId();
                    }
                } else {
                    if (normalIds.isEmpty()) {
                        normalIds = toy.getId();
                    } else {
                        normalIds += "," + toy.getId();
                    }
                    normalCount++;
                }

                // A spec is required only for toys that have attributes; one missing choice among
                // the selected toys makes allAttrsChosen false.
                if(toy.getAttribute() != null && toy.getAttribute().size() > 0) {
                    if(toy.getSelectInfo() == null) { // 没有选择规格
                        allAttrsChosen = false;
                    }
                }

                if(toy.getSelectInfo() != null) {
                    if(TextUtils.isEmpty(selectInfoIds)) {
                        selectInfoIds = toy.getId() + ";" + toy.getSelectInfo().getId();
                    } else {
                        selectInfoIds += "," + toy.getId() + ";" + toy.getSelectInfo().getId();
                    }
                }

            }
        }

        mCount.setText(String.format(getString(R.string.count_format), String.valueOf(selectedCnt)));

        // The select-all box is checked only when every toy in the list is selected; with an empty
        // list the count of 0 equals the size, so the box shows checked.
        if (selectedCnt == toys.size()) { //全选
            mAllCheckBox.setChecked(true);
        } else {
            mAllCheckBox.setChecked(false);
        }

        if(!TextUtils.isEmpty(sfIds) && TextUtils.isEmpty(normalIds)) {
            mMailCost.setText("顺风娃娃不单独邮寄");
        } else {
            mMailCost.setText("");
        }
        // Stored last, after the id strings, so selectedCount and the id strings submitApply
        // checks all come from the same pass.
        selectedCount = selectedCnt;
    }
}
