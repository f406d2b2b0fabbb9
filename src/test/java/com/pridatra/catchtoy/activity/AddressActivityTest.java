/*
 * Robolectric tests of AddressActivity. open builds the screen and lets it settle, type and error
 * fill or read its EditTexts, pick drives the region picker dialog by position, and save clicks
 * the save action. The first test starts from an address stored in AppPrefs and checks the merged
 * result written back; the second starts with nothing stored and checks that one save flags every
 * invalid field and writes nothing.
 */
package com.pridatra.catchtoy.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.pridatra.catchtoy.JobTest;
import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.bean.PostToyInfo;
import com.pridatra.catchtoy.helper.AppPrefs;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Shipping address: the stored address, the region from the city picker, the checks, and the save
 * to the local cache.
 */
public class AddressActivityTest extends JobTest {

    private AddressActivity open() throws Exception {
        AddressActivity a = Robolectric.buildActivity(AddressActivity.class).setup().get();
        settle(100);
        return a;
    }

    private static void type(AddressActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static CharSequence error(AddressActivity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    private void save(AddressActivity a) throws Exception {
        a.findViewById(R.id.action_save).performClick();
        settle(100);
    }

    /** In the open picker, checks the row of each list (province, city, district) and confirms. */
    private void pick(int province, int city, int district) throws Exception {
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's layout is reached by position: the first child of the content frame, whose
        // child 1 holds the three lists and whose child 0 holds the confirm button as its third
        // child.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup lists = (ViewGroup) root.getChildAt(1);
        int[] rows = {province, city, district};
        for (int i = 0; i < 3; i++) {
            ListView list = (ListView) lists.getChildAt(i);
            // The position is also passed as the row id; the 50 ms settle after each list gives
            // the picker time to react before the next list is clicked.
            list.performItemClick(null, rows[i], rows[i]);
            settle(50);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        settle(100);
    }

    @Test
    public void editsTheStoredAddressWithThePickerAndSavesIt() throws Exception {
        AppPrefs.getInstance().setAddress("{\"contact_person\":\"Li Lei\",\"tel\":\"13800138000\",\"province\":\"北京市\","
                + "\"city\":\"北京市\",\"area\":\"东城区\",\"address\":\"1 Road\",\"remark\":\"\",\"city_code\":\"100010\"}");
        AddressActivity a = open();
        assertEquals("Li Lei", text(a, R.id.name));
        assertEquals("北京市-北京市-东城区", text(a, R.id.area));
        click(a, R.id.area);
        // Province row 2, city row 1 and district row 1 of the picker's data give the region
        // asserted next.
        pick(2, 1, 1);
        assertEquals("广东省-深圳市-南山区", text(a, R.id.area));
        type(a, R.id.detail, "2 Street");
        type(a, R.id.remark, "after six");
        save(a);
        assertEquals("保存成功", lastToast());
        assertTrue(a.isFinishing());
        PostToyInfo.ExpressArrBean saved = new Gson().fromJson(AppPrefs.getInstance().getAddress(), PostToyInfo.ExpressArrBean.class);
        // The phone comes from the stored address, while region, city code, detail and remark come
        // from this edit, so the save merges the two.
        assertEquals("广东省 深圳市 南山区 518052 2 Street after six 13800138000",
                saved.getProvince() + " " + saved.getCity() + " " + saved.getArea() + " " + saved.getCity_code() + " "
                        + saved.getAddress() + " " + saved.getRemark() + " " + saved.getTel());
    }

    @Test
    public void flagsEveryBadFieldAtOnceAndSavesNothing() throws Exception {
        AddressActivity a = open();
        // Ten digits, one fewer than the eleven-digit numbers that pass elsewhere in these tests.
        type(a, R.id.phone, "1380013800");
        save(a);
        assertEquals("请输入收货人姓名", error(a, R.id.name));
        assertEquals("请输入正确的手机号", error(a, R.id.phone));
        assertEquals("请输入详细地址", error(a, R.id.detail));
        assertEquals("请选择所在区域", lastToast());
        assertFalse(a.isFinishing());
        assertEquals("", AppPrefs.getInstance().getAddress());

        type(a, R.id.name, "Han Meimei");
        type(a, R.id.phone, "13900139000");
        type(a, R.id.detail, "3 Lane");
        save(a);
        // Valid text fields alone are not enough: with no region picked, the save still stops at
        // the region toast.
        assertEquals("请选择所在区域", lastToast());
        assertFalse(a.isFinishing());
    }
}
