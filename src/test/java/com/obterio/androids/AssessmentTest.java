/*
 * Checks the valuation form. The vehicle, date and area are picked, then price, distance and phone
 * are typed and the form is submitted. A complete form adds a row to the valuations table and
 * shows that row's price in a dialog, while an incomplete one is refused by a toast and adds no
 * row.
 */
package com.obterio.androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

    private static List<Map<String, String>> valuations() {
        return Ui.store().table("valuations");
    }

    @Test
    public void filledFormShowsTheServersValuation() {
        AssessmentActivity a = Ui.start(AssessmentActivity.class);
        Ui.tapText(a, "车辆");
        // The type picked in the dialog is passed as parentid to the brand picker the form starts:
        // 2 for 牵引车.
        Ui.tapInDialog("牵引车");
        assertEquals("2", shadowOf(a).peekNextStartedActivity().getStringExtra("parentid"));
        Ui.runPicker(a, ChooseCarBrandActivity2.class, "解放", "J6P", "解放J6P 460马力 6X4 牵引车");
        assertEquals("解放J6P牵引车", Ui.text(a, R.id.tv_car));

        Ui.pickDate(a, "上牌日期", 2020, 6, 15);
        assertEquals("2020-06-15", Ui.text(a, R.id.tv_data));

        Ui.tapText(a, "上牌地区");
        Ui.runPicker(a, ChooseAreaActivity2.class, "山东", "青岛");
        assertEquals("山东青岛", Ui.text(a, R.id.tv_area));

        Ui.type(a, R.id.et_price, "40");
        Ui.type(a, R.id.et_distace, "30");
        Ui.type(a, R.id.et_phone, "13800000001");
        // The count is taken just before submitting, so the wait below detects the row this
        // submission adds.
        int before = valuations().size();
        Ui.tapText(a, "确定");
        Ui.waitUntil("the valuation", () -> valuations().size() > before);
        Map<String, String> row = valuations().get(valuations().size() - 1);
        assertEquals("1001", row.get("optCar"));
        assertEquals("32", row.get("area_city_id"));
        assertEquals("2020", row.get("on_year"));
        assertEquals("6", row.get("on_month"));
        assertEquals("30", row.get("gongli"));
        assertEquals("13800000001", row.get("mobile"));
        double price = Double.parseDouble(row.get("pingguprice"));
        // The price comes from the server, so only its range is checked: above 0 and below the 40
        // typed as price.
        assertTrue(price > 0 && price < 40);
        assertNotNull(Ui.findText(Ui.waitForDialog("评估价：" + row.get("pingguprice") + "万元"), "已通过短信发送至您手机"));
    }

    @Test
    public void missingFieldIsRefusedAndNothingIsSent() {
        // No vehicle, date or area is picked, so the vehicle-details toast is expected.
        AssessmentActivity a = Ui.start(AssessmentActivity.class);
        Ui.type(a, R.id.et_price, "40");
        Ui.type(a, R.id.et_distace, "30");
        Ui.type(a, R.id.et_phone, "13800000001");
        int before = valuations().size();
        Ui.tapText(a, "确定");
        assertEquals("车辆信息请填写完整", ShadowToast.getTextOfLatestToast());
        // Gives any request already sent time to arrive before the row count is compared.
        Ui.settle(300);
        assertEquals(before, valuations().size());
    }
}
