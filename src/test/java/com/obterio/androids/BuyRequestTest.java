/*
 * Follows buy requests from the form to the lists. A request is created and edited in
 * BuyCarActivity, listed, reloaded and deleted in MyBuyCarListActivity, and paged, opened, called
 * and searched in the market lists. Each test logs in as member 1 first. rows reads the maps
 * behind the xlistView adapter, row finds the shown view that holds a text, and stored looks a
 * request up in the buyrequests table, which is how saves and deletes are confirmed. Several steps
 * call onRefresh or onLoadMore again before the first call has answered, to check that rows are
 * not added twice.
 */
package com.obterio.androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BuyRequestTest {

    /**
     * Saved requests carry the logged-in member, so the stored row below is expected to have
     * member_id 1.
     */
    @Before
    public void login() {
        Ui.login("1");
    }

    /** The rows the screen's list holds. */
    private static List<Map<?, ?>> rows(Activity a) {
        ListAdapter ad = ((ListView) a.findViewById(R.id.xlistView)).getAdapter();
        List<Map<?, ?>> out = new ArrayList<Map<?, ?>>();
        // A missing adapter gives an empty list, and adapter items that are not maps are skipped.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            if (ad.getItem(i) instanceof Map) {
                out.add((Map<?, ?>) ad.getItem(i));
            }
        }
        return out;
    }

    /** The shown row of the screen's list that holds the text, or null. */
    private static View row(Activity a, String text) {
        return Ui.row(a.findViewById(R.id.xlistView), text);
    }

    /**
     * Returns the buyrequests row whose key equals value, or null when there is none, which the
     * assertNull checks depend on.
     */
    private static Map<String, String> stored(String key, String value) {
        return Ui.store().find("buyrequests", key, value);
    }

    @Test
    public void newRequestWithPickersAndSheetsIsStoredAndListed() {
        // Built through a controller so the test can pause and resume the form itself.
        ActivityController<BuyCarActivity> c = Robolectric.buildActivity(BuyCarActivity.class,
                new Intent().putExtra("car_buy_id", "")).setup();
        BuyCarActivity a = c.get();
        Ui.tap(a.findViewById(R.id.ll_03));
        Ui.runPicker(a, ChooseAreaActivity2.class, "山东", "青岛");
        Ui.tap(a.findViewById(R.id.ll_07));
        Ui.runPicker(a, ChooseColorActivity.class, "红色");
        Ui.tap(a.findViewById(R.id.ll_02));
        // The type picker is started from the form's intent and tapped, but its result is never
        // handed back. The check below expects the pause and resume that follow to bring 牵引车 into
        // tv_car_type.
        Ui.tapText(Ui.start(ChooseCarTypeActivity.class, Ui.started(a)), "牵引车");
        c.pause().resume();
        Ui.tap(a.findViewById(R.id.ll_05));
        Ui.tapText(Ui.dialog(), "手动");
        Ui.tap(a.findViewById(R.id.ll_06));
        Ui.tapText(Ui.dialog(), "运营");
        Ui.type(a, R.id.et_min_price, "25");
        Ui.type(a, R.id.et_max_price, "32");
        Ui.type(a, R.id.et_car_chexing, "陕汽德龙X3000 牵引车");
        Ui.type(a, R.id.et_name, "赵先生");
        Ui.type(a, R.id.et_phone, "17712345678");
        Ui.type(a, R.id.et_remark, "要国六");
        assertEquals("山东青岛|牵引车|红色|手动|运营", Ui.text(a, R.id.tv_area) + "|" + Ui.text(a, R.id.tv_car_type) + "|"
                + Ui.text(a, R.id.tv_color) + "|" + Ui.text(a, R.id.tv_biansuqi) + "|" + Ui.text(a, R.id.tv_yongtu));

        // et_year is still empty, so saving is refused with 年限未填写 and no row is stored.
        Ui.tap(a.findViewById(R.id.sure));
        assertEquals("年限未填写", ShadowToast.getTextOfLatestToast());
        Ui.settle(300);
        assertNull(stored("car_buy", "陕汽德龙X3000 牵引车"));

        Ui.type(a, R.id.et_year, "3");
        Ui.tap(a.findViewById(R.id.sure));
        Ui.waitUntil("saved", a::isFinishing);
        Map<String, String> row = stored("car_buy", "陕汽德龙X3000 牵引车");
        // The picks come back as ids: city 32 for 青岛, type 2 for 牵引车, colour 20 for 红色, 1 for 手动
        // and 2 for 运营, next to the typed prices, years and contact.
        assertEquals("1|山东|32|2|20|1|2|25|32|3|赵先生|17712345678", String.join("|", row.get("member_id"),
                row.get("car_provice"), row.get("car_city_id"), row.get("car_type_id"), row.get("car_color_id"),
                row.get("car_bsc_id"), row.get("car_use"), row.get("car_min_money"), row.get("car_max_money"),
                row.get("car_max_use"), row.get("car_send_name"), row.get("car_send_mobile")));

        MyBuyCarListActivity list = Ui.start(MyBuyCarListActivity.class);
        Ui.waitUntil("my list", () -> !rows(list).isEmpty());
        View shown = row(list, "陕汽德龙X3000 牵引车");
        assertNotNull(shown);
        // The list shows the price range as ￥min-max万, here 25 and 32.
        assertEquals("￥25-32万", Ui.text(shown, R.id.tv_car_money));
    }

    @Test
    public void editedRequestIsSavedAndTheListShowsIt() {
        ActivityController<MyBuyCarListActivity> c = Robolectric.buildActivity(MyBuyCarListActivity.class).setup();
        MyBuyCarListActivity list = c.get();
        Ui.waitUntil("my list", () -> !rows(list).isEmpty());
        // Request 14 is opened for editing through its row's tv_set button.
        Ui.tap(row(list, "豪沃T7H 牵引车").findViewById(R.id.tv_set));
        Intent edit = Ui.started(list);
        assertEquals("14", edit.getStringExtra("car_buy_id"));

        ActivityController<BuyCarActivity> fc = Robolectric.buildActivity(BuyCarActivity.class, edit).setup();
        BuyCarActivity form = fc.get();
        Ui.waitUntil("loaded", () -> Ui.text(form, R.id.et_car_chexing).equals("豪沃T7H 牵引车"));
        assertEquals("山东|牵引车|20|28|张师傅", Ui.text(form, R.id.tv_area) + "|" + Ui.text(form, R.id.tv_car_type) + "|"
                + Ui.text(form, R.id.et_min_price) + "|" + Ui.text(form, R.id.et_max_price) + "|" + Ui.text(form, R.id.et_name));
        Ui.tap(form.findViewById(R.id.ll_03));
        // The form is paused while the area picker runs and resumed afterwards. The vehicle type
        // must still read 牵引车 after that resume.
        fc.pause();
        Ui.runPicker(form, ChooseAreaActivity2.class, "河北", "石家庄");
        fc.resume();
        assertEquals("牵引车", Ui.text(form, R.id.tv_car_type));
        Ui.type(form, R.id.et_max_price, "30");
        Ui.tap(form.findViewById(R.id.sure));
        Ui.waitUntil("saved", form::isFinishing);
        Map<String, String> saved = stored("car_buy_id", "14");
        // The edit stores the new maximum 30 and city 21 for 石家庄, and keeps type 2.
        assertEquals("30|21|2", String.join("|", saved.get("car_max_money"), saved.get("car_city_id"), saved.get("car_type_id")));

        c.pause();
        // back on the list (resumed without running the main looper): no rows until the reload answers
        list.onResume();
        assertEquals(2, ((ListView) list.findViewById(R.id.xlistView)).getCount());
        // The reload is recognised by the edited maximum price 30 appearing in a row.
        Ui.waitUntil("reloaded", () -> rows(list).stream().anyMatch(r -> "30".equals(r.get("car_max_money"))));
        assertEquals("￥20-30万",
                Ui.text(row(list, "豪沃T7H 牵引车"), R.id.tv_car_money));

        // pulled down while the next page is still loading: page 1 is shown again, once
        int shown = rows(list).size();
        list.onLoadMore();
        list.onRefresh();
        // Waiting for at least the earlier count, then settling and requiring exactly that count,
        // catches page 1 being added twice or a late page-2 reply arriving after the refresh.
        Ui.waitUntil("page 1 again", () -> rows(list).size() >= shown);
        Ui.settle(300);
        assertEquals(shown, rows(list).size());
    }

    @Test
    public void deletedRequestIsGone() {
        MyBuyCarListActivity list = Ui.start(MyBuyCarListActivity.class);
        Ui.waitUntil("my list", () -> !rows(list).isEmpty());
        int before = rows(list).size();
        Ui.tap(row(list, "福田奥铃 轻卡").findViewById(R.id.tv_del));
        Ui.tapText(Ui.dialog(), "确认删除");
        // After confirmation, one row leaves the list and request 17 leaves the table.
        Ui.waitUntil("deleted", () -> rows(list).size() == before - 1);
        assertNull(row(list, "福田奥铃 轻卡"));
        assertNull(stored("car_buy_id", "17"));
    }

    @Test
    public void marketPagesOpenTheDetailAndThePhoneCalls() {
        LookingForListActivity m = Ui.start(LookingForListActivity.class);
        // Page 1 holds 10 requests, and 解放J6L 6.8米栏板载货车 is not among them.
        Ui.waitUntil("page 1", () -> rows(m).size() == 10);
        assertNotNull(row(m, "东风天龙 9.6米载货车"));
        assertNull(row(m, "解放J6L 6.8米栏板载货车"));
        Ui.tapText(m, "查看更多");
        // pulled up again while page 2 is still loading: it comes once
        m.onLoadMore();
        Ui.waitUntil("page 2", () -> rows(m).size() >= 13);
        Ui.settle(300);
        // Exactly 13 rows shows that page 2's three requests were added once, not twice.
        assertEquals(13, rows(m).size());
        Ui.tap(row(m, "解放J6L 6.8米栏板载货车"));
        Intent open = Ui.started(m);
        // Tapping the row opens the detail with that request's id, 1.
        assertEquals("1", open.getStringExtra("car_buy_id"));

        LookingForDetailActivity d = Ui.start(LookingForDetailActivity.class, open);
        Ui.waitUntil("detail", () -> Ui.text(d, R.id.et_phone).equals("13800000001"));
        assertEquals("河北|8|12|载货车|2-4|运营|张师傅|要国五，手续齐全", Ui.text(d, R.id.tv_area) + "|"
                + Ui.text(d, R.id.et_min_price) + "|" + Ui.text(d, R.id.et_max_price) + "|" + Ui.text(d, R.id.tv_car_type) + "|"
                + Ui.text(d, R.id.et_year) + "|" + Ui.text(d, R.id.tv_yongtu) + "|" + Ui.text(d, R.id.et_name) + "|" + Ui.text(d, R.id.et_remark));
        // Tapping the phone field asks for confirmation. 呼叫 then starts ACTION_CALL with a tel:
        // URI for that number.
        Ui.tap(d.findViewById(R.id.et_phone));
        Ui.tapText(Ui.dialog(), "呼叫");
        Intent call = Ui.started(d);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }

    @Test
    public void searchListsOnlyMatchingRequests() {
        LookingForListActivity m = Ui.start(LookingForListActivity.class);
        Ui.tapText(m, "搜索求购信息");
        SearchActivity3 s = Ui.start(SearchActivity3.class, Ui.started(m));
        Ui.type(s, R.id.et_search, "欧曼");
        Ui.tapText(s, "搜索");
        // The search screen passes the term 欧曼 on through the intent it starts for
        // LookingForListActivity1.
        LookingForListActivity1 found = Ui.start(LookingForListActivity1.class, Ui.started(s));
        Ui.waitUntil("results", () -> !rows(found).isEmpty());
        // pulled down twice, the second time before the first reload has answered: each row once
        found.onRefresh();
        found.onRefresh();
        Ui.waitUntil("reloaded", () -> !rows(found).isEmpty());
        Ui.settle(300);
        List<String> titles = new ArrayList<String>();
        for (Map<?, ?> r : rows(found)) {
            titles.add(r.get("car_buy").toString());
        }
        // The exact list, in order and with no repeats, shows that the two refreshes together left
        // one set of the requests that match 欧曼.
        assertEquals("[欧曼EST 自卸车, 欧曼GTL 牵引车, 福田欧曼ETX 9.6米载货车]", titles.toString());
        assertNotNull(row(found, "欧曼GTL 牵引车"));
    }
}
