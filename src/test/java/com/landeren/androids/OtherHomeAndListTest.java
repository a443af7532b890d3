/*
 * Robolectric tests of a home screen and a vehicle list, each started by intent and checked
 * against the rows in backend.Store. The first test checks the home screen's city, banners,
 * category and hot-brand grids and a showcase image, then taps a hot brand. It expects
 * MainActivity's list tab to show that brand's vehicles. The second test checks the list's first
 * page, a keyword search, the price sort, the individual-seller switch and the filter screen's
 * picks. Each expected id list is computed with Ui.onSale from the stored vehicles.
 */
package com.landeren.androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.autoscrollview.widget.AutoScrollViewPager;
import com.obterio.androids.ChooseAreaActivity;
import com.obterio.androids.ChooseCarBrandActivity;
import com.obterio.androids.MainActivity;
import com.obterio.androids.Ui;
import com.obterio.androids.application.MyApplication;
import com.obterio.androids.mycarport.network.PostmainBean;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/** The other version's home screen and vehicle list (com.landeren.androids), each started by intent. */
@RunWith(RobolectricTestRunner.class)
public class OtherHomeAndListTest {

    /**
     * Orders expected rows with Ui.latest on addtime, the order the lists are expected to use by
     * default.
     */
    private static final Comparator<Map<String, String>> LATEST = Ui.latest("addtime");

    /** Vehicles of the region (a city or a county) by id. */
    private static Predicate<Map<String, String>> in(String regionId) {
        Store st = Ui.store();
        return c -> regionId.equals(c.get("regionid")) || st.where("regions", r -> r.get("region_id").equals(c.get("regionid"))
                && r.get("parent_id").equals(regionId)).size() > 0;
    }

    @Test
    public void homeShowsTheCitysBannersCategoriesHotBrandsAndShowcasesAndAHotBrandOpensItsList() {
        // SecondActivity's postmainBean is static shared state, so it is reset before the list is
        // reached.
        com.obterio.androids.SecondActivity.postmainBean = new PostmainBean();
        // A hot brand hands on to the list tab of the running app (MainActivity.toSec()).
        MainActivity main = Ui.start(MainActivity.class);
        GridView obterioBrands = main.getCurrentActivity().findViewById(com.obterio.androids.R.id.gridView2);
        Ui.waitUntil("the app's home", () -> obterioBrands.getCount() > 0);
        // Province and city are committed before FirstActivity starts, so it reads 石家庄; the
        // following asserts also expect it to store that city's region_id.
        MyApplication.Userinfo.edit().putString("provice", "河北").putString("city", "石家庄").commit();

        FirstActivity home = Ui.start(FirstActivity.class);
        GridView brands = home.findViewById(R.id.gd_01);
        Ui.waitUntil("the hot brands", () -> brands.getCount() > 0);
        assertEquals("石家庄", Ui.text(home, R.id.tv_area));
        assertEquals(Ui.store().find("regions", "region_name", "石家庄").get("region_id"),
                MyApplication.Userinfo.getString("region_id", ""));
        // Fixed expectations for the stored data: two banners, four categories including 越野车, and
        // four hot brands whose fourth is 其他.
        assertEquals(2, ((AutoScrollViewPager) home.findViewById(R.id.view_pager)).getCount());
        GridView types = home.findViewById(R.id.gd_00);
        Ui.layout(types);
        assertEquals(4, types.getCount());
        assertNotNull(Ui.findText(types, "越野车"));
        // The grid must be laid out before getChildAt(3) can return the fourth row.
        Ui.layout(brands);
        assertEquals(4, brands.getCount());
        assertEquals("其他", Ui.text(brands.getChildAt(3), R.id.tv_name));
        ImageView show = home.findViewById(R.id.iv_newpro_04);
        // The showcase image loads asynchronously, so the test waits for a drawable rather than
        // asserting at once.
        Ui.waitUntil("the showcases", () -> show.getDrawable() != null);

        Ui.tapText(brands, "解放");
        com.obterio.androids.SecondActivity list = (com.obterio.androids.SecondActivity) main.getCurrentActivity();
        AdapterView<?> rows = list.findViewById(com.obterio.androids.R.id.xlistView);
        Ui.waitUntil("解放's vehicles", () -> !Ui.ids(rows).isEmpty());
        assertEquals("解放", Ui.text(list, com.obterio.androids.R.id.tv_brands));
        // Expected rows: on-sale vehicles whose region is 21 or a child of 21 and whose brandid is
        // "1", newest first.
        assertEquals(Ui.onSale(in("21").and(c -> "1".equals(c.get("brandid"))), LATEST), Ui.ids(rows));
    }

    @Test
    public void listSearchesSortsKeepsIndividualSellersAndTakesTheFilterScreensPicks() {
        SecondActivity a = Ui.start(SecondActivity.class);
        AdapterView<?> list = a.findViewById(R.id.xlistView);
        // Page one must be exactly the first 20 on-sale vehicles in LATEST order.
        Ui.waitUntil("page 1", () -> Ui.ids(list).equals(Ui.onSale(c -> true, LATEST).subList(0, 20)));

        // a search sent while more rows load shows its own rows alone
        Ui.layout(list);
        // This tap starts loading the next page, and the search below is sent before that reply is
        // handled.
        Ui.tapText(list, "查看更多");
        EditText search = a.findViewById(R.id.et_search);
        search.setText("解放");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Mirrors the search: the keyword appears in car_more or in brandname.
        Predicate<Map<String, String>> jiefang = c -> c.get("car_more").contains("解放") || c.get("brandname").contains("解放");
        Ui.waitUntil("解放 vehicles", () -> Ui.ids(list).equals(Ui.onSale(jiefang, LATEST)));
        // Settling a further second after the match lets a late reply to the earlier load-more
        // show up as extra rows, which the next assert would catch.
        Ui.settle(1000);
        assertEquals(Ui.onSale(jiefang, LATEST), Ui.ids(list));

        Ui.tap(a.findViewById(R.id.tv_sorts));
        Ui.tapText(Ui.popup(), "价格最低");
        assertEquals("价格最低", Ui.text(a, R.id.tv_sorts));
        // Price order parses car_money as a double, so 9.5 sorts before 12, unlike a string
        // comparison.
        Comparator<Map<String, String>> cheapest = Comparator.comparingDouble(c -> Double.parseDouble(c.get("car_money")));
        Ui.waitUntil("cheapest first", () -> Ui.ids(list).equals(Ui.onSale(jiefang, cheapest)));
        Ui.tap(a.findViewById(R.id.tv_sorts));
        // The popup's switch adds the individual-seller filter, rows with mt equal to "1"; the
        // keyword and the price order carry over.
        Ui.tap(Ui.popup().findViewById(R.id.newMsgAlertStatusOnOff));
        Ui.waitUntil("individual sellers", () -> Ui.ids(list).equals(Ui.onSale(jiefang.and(c -> "1".equals(c.get("mt"))), cheapest)));

        Ui.tap(a.findViewById(R.id.tv_choose));
        // Ui.started returns the intent the list launched; the filter screen is started by hand
        // with it, and its result is fed back through Ui.answer.
        Intent toChoose = Ui.started(a);
        ChooseActivity c = Ui.start(ChooseActivity.class, toChoose);
        Ui.tapText(c, "地区");
        Ui.runPicker(c, ChooseAreaActivity.class, "北京", "北京市", "朝阳区");
        Ui.waitUntil("the region's id", () -> "111".equals(Ui.field(c, "region_id")));
        Ui.tapText(c, "地区");
        // Picking 不限 must clear region_id to an empty string before the next region is chosen.
        Ui.runPicker(c, ChooseAreaActivity.class, "不限");
        assertEquals("", Ui.field(c, "region_id"));
        Ui.tapText(c, "地区");
        Ui.runPicker(c, ChooseAreaActivity.class, "河北", "石家庄", "长安区");
        Ui.waitUntil("the region's id", () -> "211".equals(Ui.field(c, "region_id")));
        Ui.tapText(c, "品牌");
        // The brand pick goes through three levels: brand, series, then model.
        Ui.runPicker(c, ChooseCarBrandActivity.class, "解放", "J6P", "解放J6P 460马力 6X4 牵引车");
        Ui.tapText(c, "确定");
        // The filter screen finishes with result code 9, and that code and intent are delivered
        // back to the list as the answer to toChoose.
        assertEquals(9, shadowOf(c).getResultCode());
        Ui.answer(a, toChoose, 9, shadowOf(c).getResultIntent());
        assertEquals("解放", Ui.text(a, R.id.tv_brands));
        // After the picks reach the list, it holds 解放 as the brand and 101 as optSerial_id.
        assertEquals("101", Ui.field(a, "optSerial_id"));
        // 解放 tractors in 长安区, cheapest first (the filter screen sends every seller again).
        List<String> picked = Ui.onSale(in("211").and(jiefang).and(x -> "1".equals(x.get("brandid")) && "2".equals(x.get("cartype"))), cheapest);
        // A non-empty expectation keeps the final comparison from passing on an empty list.
        assertTrue(!picked.isEmpty());
        Ui.waitUntil("the filtered list", () -> Ui.ids(list).equals(picked));
    }
}
