/*
 * Exercises the vehicle list screens under Robolectric and checks each list against expected ids
 * that onSale builds from a predicate over a vehicle's fields, so the rows shown must match the
 * keyword, sort, filter or brand chosen. listTab starts the list tab and does not return until
 * twenty rows are in. waitRows compares ids as sets, while exactRows adds an ordered check after a
 * settle so that late replies are caught. The filter screen is built by openFilter from the intent
 * the list tab started, and confirm hands its result back, so every filter step runs in the order
 * open, pick, confirm.
 */
package com.obterio.androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.obterio.androids.application.MyApplication;
import com.obterio.androids.mycarport.network.PostmainBean;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class CarListTest {

    @Before
    public void freshFilters() {
        // The list screens keep their filters in a static bean, which outlives one test.
        SecondActivity.postmainBean = new PostmainBean();
    }

    /** The ids of the stored vehicles on sale that pass the test, latest published first. */
    private static List<String> onSale(Predicate<Map<String, String>> test) {
        // The second argument names the field the order comes from: "addtime" here, while the sort
        // test passes "sendtime" for its 最新更新 order.
        return Ui.onSale(test, Ui.latest("addtime"));
    }

    private static Predicate<Map<String, String>> says(String word) {
        // A vehicle matches when the word occurs in its car_more or in its brandname. Every stored
        // vehicle needs both keys, since a null from get would make contains throw.
        return c -> c.get("car_more").contains(word) || c.get("brandname").contains(word);
    }

    private static void waitRows(String what, AdapterView<?> list, List<String> expected) {
        // Both sides become sets, so order and repeats are ignored: shown ids ["2", "1", "1"] pass
        // for expected ["1", "2"]. exactRows adds the ordered check where that matters.
        Ui.waitUntil(what, () -> new HashSet<String>(Ui.ids(list)).equals(new HashSet<String>(expected)));
    }

    /** The list tab as MainActivity's tab "2" starts it (no extras), with its first page shown. */
    private static SecondActivity listTab() {
        SecondActivity a = Ui.start(SecondActivity.class);
        // Twenty ids mark the first page, and the load-more test then expects page 2 to bring the
        // whole onSale list.
        Ui.waitUntil("page 1", () -> Ui.ids(a.findViewById(R.id.xlistView)).size() == 20);
        return a;
    }

    @Test
    public void listTabLoadsMoreRefreshesAndShowsTheSameVehiclesInTheGrid() {
        List<String> all = onSale(c -> true);
        SecondActivity a = listTab();
        AdapterView<?> list = a.findViewById(R.id.xlistView);
        // This is checked at once and in order: the first page is the first twenty of the
        // latest-published ordering.
        assertEquals(all.subList(0, 20), Ui.ids(list));
        Ui.layout(list);
        Ui.tapText(list, "查看更多");
        // Equality with all means page 2 appends exactly the remaining vehicles, in order and
        // without repeats.
        Ui.waitUntil("page 2", () -> Ui.ids(list).equals(all));
        Ui.pullDown(list);
        // A pull-down refresh is expected to drop page 2 and show the first twenty again, not to
        // add to what was already loaded.
        Ui.waitUntil("page 1 again", () -> Ui.ids(list).equals(all.subList(0, 20)));

        Ui.tap(a.findViewById(R.id.iv_qiehuan));
        AdapterView<?> grid = a.findViewById(R.id.glistView);
        // Switching to the grid hides the list and shows the grid with the same first page,
        // checked without a further wait.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(all.subList(0, 20), Ui.ids(grid));
    }

    @Test
    public void keywordListsMatchingVehiclesAndNoMatchShowsTheNoDataView() {
        SecondActivity a = listTab();
        EditText search = a.findViewById(R.id.et_search);
        search.setText("解放");
        Ui.tap(a.findViewById(R.id.bt_search));
        waitRows("解放 vehicles", a.findViewById(R.id.xlistView), onSale(says("解放")));

        search.setText("没有这车");
        // This search goes through the keyboard's search action instead of the button, so both
        // paths are shown to start a search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A word that no vehicle holds must show ll_no_data and hide ll_data, rather than leave an
        // empty list.
        Ui.waitUntil("no data", () -> a.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_data).getVisibility());
    }

    @Test
    public void sortPopupReordersKeepsIndividualSellersAndRecommendToggles() {
        SecondActivity a = listTab();
        AdapterView<?> list = a.findViewById(R.id.xlistView);
        Ui.tap(a.findViewById(R.id.tv_sorts));
        Ui.tapText(Ui.popup(), "最新更新");
        // The sort label takes the text of the chosen item.
        assertEquals("最新更新", Ui.text(a, R.id.tv_sorts));
        // Only the first twenty are compared because one page is shown, now ordered by sendtime
        // instead of addtime.
        Ui.waitUntil("latest updated first", () -> Ui.ids(list).equals(Ui.onSale(c -> true, Ui.latest("sendtime")).subList(0, 20)));

        Ui.tap(a.findViewById(R.id.tv_sorts));
        // The switch in the sort popup limits the list to vehicles whose mt is "1"; waitRows
        // ignores order here.
        Ui.tap(Ui.popup().findViewById(R.id.newMsgAlertStatusOnOff));
        waitRows("individual sellers", list, onSale(c -> "1".equals(c.get("mt"))));

        // tv_recommend toggles. The first tap narrows the mt "1" list to vehicles with recommend
        // "1" as well, and the second tap returns to all mt "1" vehicles.
        Ui.tap(a.findViewById(R.id.tv_recommend));
        waitRows("recommended individual sellers", list, onSale(c -> "1".equals(c.get("mt")) && "1".equals(c.get("recommend"))));
        Ui.tap(a.findViewById(R.id.tv_recommend));
        waitRows("individual sellers again", list, onSale(c -> "1".equals(c.get("mt"))));
    }

    /** Opens the list tab's filter screen. */
    private static ActivityController<ChooseActivity> openFilter(SecondActivity a) {
        Ui.tap(a.findViewById(R.id.tv_choose));
        // setup runs the screen through create, start and resume with the intent the list tab
        // fired, so the screen gets that intent's extras as a real start would give them.
        return Robolectric.buildActivity(ChooseActivity.class, Ui.started(a)).setup();
    }

    /** Picks 北京北京市朝阳区 on the filter screen and waits for its region's id. */
    private static void pickChaoyang(ChooseActivity c) {
        Ui.tapText(c, "地区");
        Ui.runPicker(c, ChooseAreaActivity.class, "北京", "北京市", "朝阳区");
        // The pick counts only once the screen's region_id field holds "111", the id this test
        // expects for that district.
        Ui.waitUntil("the region's id", () -> "111".equals(Ui.field(c, "region_id")));
    }

    /** Picks the type in the type picker, the filter screen paused meanwhile as when the picker covers it. */
    private static void pickType(ActivityController<ChooseActivity> cc, String type) {
        Ui.tapText(cc.get(), "车型");
        // Pausing before the picker and resuming after puts the screen through the same onPause
        // and onResume that a covering picker would cause, so any work done there runs around the
        // pick.
        cc.pause();
        Ui.runPicker(cc.get(), ChooseCarTypeActivity.class, type);
        cc.resume();
    }

    /** Taps 确定 and hands the filter screen's result (9) back to the list tab. */
    private static void confirm(SecondActivity a, ActivityController<ChooseActivity> cc) {
        Ui.tapText(cc.get(), "确定");
        // The filter screen itself must set result code 9. Its own intent and result intent are
        // then answered to the list tab as the returning result.
        assertEquals(9, shadowOf(cc.get()).getResultCode());
        Ui.answer(a, cc.getIntent(), 9, shadowOf(cc.get()).getResultIntent());
    }

    @Test
    public void filterScreenSetsItsLabelsReturnsNineAndReselectClears() {
        SecondActivity a = listTab();
        AdapterView<?> list = a.findViewById(R.id.xlistView);
        ActivityController<ChooseActivity> cc = openFilter(a);
        ChooseActivity c = cc.get();
        pickChaoyang(c);
        Ui.tapText(c, "品牌");
        Ui.runPicker(c, ChooseCarBrandActivity.class, "解放", "J6P", "解放J6P 460马力 6X4 牵引车");
        pickType(cc, "牵引车");
        Ui.tapText(c, "颜色");
        Ui.runPicker(c, ChooseColorActivity.class, "黑色");
        // Each pair is the row to tap and the option to pick in the dialog that row opens.
        String[][] sheets = {{"来源", "商家车源"}, {"价格", "20万以上"}, {"车龄", "8年以上"}, {"里程", "3万公里以下"}};
        for (String[] sheet : sheets) {
            Ui.tapText(c, sheet[0]);
            Ui.tapText(Ui.dialog(), sheet[1]);
        }
        // labels and shown run in parallel, so labels[i] must read shown[i]. For example, tv_brand
        // shows series and type joined as "解放J6P牵引车", while tv_type shows the type alone.
        int[] labels = {R.id.tv_area, R.id.tv_brand, R.id.tv_type, R.id.tv_color, R.id.tv_from, R.id.tv_price, R.id.tv_years, R.id.tv_distance};
        String[] shown = {"北京北京市朝阳区", "解放J6P牵引车", "牵引车", "黑色", "商家车源", "20万以上", "8年以上", "3万公里以下"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(shown[i], Ui.text(c, labels[i]));
        }
        confirm(a, cc);
        // After confirming, the list tab's brand label shows only the brand part of the pick.
        assertEquals("解放", Ui.text(a, R.id.tv_brands));
        // Car 1 alone is a black 解放 tractor of a dealer in 朝阳区, over 20万, under 3万公里, over 8 years old.
        Ui.waitUntil("the filtered list", () -> Ui.ids(list).equals(List.of("1")));

        ActivityController<ChooseActivity> dc = openFilter(a);
        // 重选 resets all eight labels to 不限, and confirming that brings back the unfiltered first
        // page.
        Ui.tapText(dc.get(), "重选");
        for (int id : labels) {
            assertEquals("不限", Ui.text(dc.get(), id));
        }
        confirm(a, dc);
        Ui.waitUntil("the whole list", () -> Ui.ids(list).equals(onSale(x -> true).subList(0, 20)));

        // A machine's kind lists its machines; reopened, the screen applies the type it shows.
        ActivityController<ChooseActivity> ec = openFilter(a);
        pickType(ec, "挖掘机");
        confirm(a, ec);
        // 三一挖掘机 (car 10)
        waitRows("excavators", list, List.of("10"));
        ActivityController<ChooseActivity> fc = openFilter(a);
        // Reopened, the screen must still show the type picked before.
        assertEquals("挖掘机", Ui.text(fc.get(), R.id.tv_type));
        confirm(a, fc);
        // Confirming without a change must leave both type ids of the static bean at "101", the id
        // that ColorAndTypePickerTest expects for 挖掘机.
        assertEquals("101|101", SecondActivity.postmainBean.getCar_type_id() + "|" + SecondActivity.postmainBean.getCar_type_id1());

        // 不限 removes an area and a type picked before it.
        ActivityController<ChooseActivity> gc = openFilter(a);
        ChooseActivity g = gc.get();
        pickChaoyang(g);
        // Picking 不限 after 朝阳区, and 不限 after 牵引车, must clear both picks: the two labels show 不限
        // and the list comes back whole.
        Ui.tapText(g, "地区");
        Ui.runPicker(g, ChooseAreaActivity.class, "不限");
        pickType(gc, "牵引车");
        pickType(gc, "不限");
        assertEquals("不限|不限", Ui.text(g, R.id.tv_area) + "|" + Ui.text(g, R.id.tv_type));
        confirm(a, gc);
        Ui.waitUntil("the whole list", () -> Ui.ids(list).equals(onSale(x -> true).subList(0, 20)));
    }

    @Test
    public void brandTabResultReloadsTheListForThatBrand() {
        SecondActivity a = listTab();
        Ui.tap(a.findViewById(R.id.tv_brands));
        // The brand picker is run straight from the list tab. The expected rows are those with
        // brandid "2" and cartype "2", the 东风 tractors named in the wait's label.
        Ui.runPicker(a, ChooseCarBrandActivity.class, "东风", "天龙", "东风天龙 460马力 6X4 牵引车");
        assertEquals("东风", Ui.text(a, R.id.tv_brands));
        waitRows("东风 tractors", a.findViewById(R.id.xlistView), onSale(c -> "2".equals(c.get("brandid")) && "2".equals(c.get("cartype"))));
    }

    @Test
    public void machineryListAndItsKeywordSearch() {
        // As the home screen's 工程机械 cell starts it.
        MyApplication.Userinfo.edit().putString("title", "工程机械").putString("q", "").putString("cartype", "15")
                .putString("brandid", "").putBoolean("is_from_first", true).commit();
        // The prefs above are committed, which writes them synchronously, so they are stored
        // before this start runs with its extras.
        SecondActivity1 a = Ui.start(SecondActivity1.class, new Intent().putExtra("price", "").putExtra("caryear", "").putExtra("cartype", "15"));
        List<String> machinery = onSale(c -> "15".equals(c.get("cartype")));
        waitRows("machinery", a.findViewById(R.id.xlistView), machinery);
        // tv_brands must show the title stored in the prefs above.
        assertEquals("工程机械", Ui.text(a, R.id.tv_brands));

        Ui.tap(a.findViewById(R.id.et_search));
        // The search screen is started with the intent the machinery list fired, and it lists all
        // machinery before any keyword is entered.
        GongchengSearchActivity2 g = Ui.start(GongchengSearchActivity2.class, Ui.started(a));
        waitRows("all machinery", g.findViewById(R.id.xlistView), machinery);
        Ui.type(g, R.id.et_search, "徐工");
        Ui.tapText(g, "搜索");
        // The keyword narrows the results within cartype "15" instead of searching every vehicle.
        waitRows("徐工 machinery", g.findViewById(R.id.xlistView), onSale(c -> "15".equals(c.get("cartype")) && says("徐工").test(c)));
    }

    @Test
    public void searchAndBrandListsShowWhatTheyAreAskedForAndARowOpensTheDetail() {
        SearchActivity s = Ui.start(SearchActivity.class, new Intent().putExtra("q", "东风"));
        AdapterView<?> found = s.findViewById(R.id.xlistView);
        waitRows("东风 vehicles", found, onSale(says("东风")));
        Ui.layout(found);
        // Child 0 is not a vehicle row, so child 1 pairs with ids index 0 and child 2 with index
        // 1.
        Ui.tap(found.getChildAt(1));
        assertEquals(Ui.ids(found).get(0), Ui.started(s).getStringExtra("car_sell_id"));

        HomeSearchCarListActivity2 h = Ui.start(HomeSearchCarListActivity2.class, new Intent().putExtra("title", "解放J6P")
                .putExtra("q", "").putExtra("car_send_id", "").putExtra("cartype", "2").putExtra("brandid", "1"));
        assertEquals("解放J6P", Ui.text(h, R.id.tv_title));
        AdapterView<?> listed = h.findViewById(R.id.xlistView);
        waitRows("解放 tractors", listed, onSale(c -> "1".equals(c.get("brandid")) && "2".equals(c.get("cartype"))));
        Ui.layout(listed);
        Ui.tap(listed.getChildAt(2));
        // The detail intent must target GoodDetailActivity2 and carry the tapped row's
        // car_sell_id.
        Intent detail = Ui.started(h, GoodDetailActivity2.class);
        assertEquals(Ui.ids(listed).get(1), detail.getStringExtra("car_sell_id"));
    }

    /** Waits for the rows, then lets any later reply land: the list must hold each of them once, in order. */
    private static void exactRows(String what, AdapterView<?> list, List<String> expected) {
        waitRows(what, list, expected);
        // A reply that lands after the ids first match could add rows. Checking again in order
        // after the settle catches duplicates, or a stale page joining the search.
        Ui.settle(300);
        assertEquals(expected, Ui.ids(list));
    }

    @Test
    public void aSearchWhileTheNextPageIsAskedListsThatSearchAlone() {
        // The main looper does not run between the steps: the page asked is still on its way.
        SecondActivity a = listTab();
        // Two load-more requests are left pending before the search, and only the search's rows
        // may show, each once.
        a.onLoadMore();
        a.onLoadMore();
        ((EditText) a.findViewById(R.id.et_search)).setText("解放");
        a.findViewById(R.id.bt_search).performClick();
        exactRows("解放 vehicles", a.findViewById(R.id.xlistView), onSale(says("解放")));

        SearchActivity s = Ui.start(SearchActivity.class, new Intent().putExtra("q", ""));
        AdapterView<?> found = s.findViewById(R.id.xlistView);
        Ui.waitUntil("page 1", () -> Ui.ids(found).size() == 20);
        // One page request is left pending on SearchActivity before its keyword search starts.
        s.onLoadMore();
        Ui.type(s, R.id.et_search, "解放");
        Ui.tapText(s, "搜索");
        exactRows("解放 vehicles", found, onSale(says("解放")));
    }

    @Test
    public void loadMoreWhileTheFirstPageIsAskedListsEachVehicleOnce() {
        HomeSearchCarListActivity2 h = Ui.start(HomeSearchCarListActivity2.class, new Intent().putExtra("title", "解放J6P")
                .putExtra("q", "").putExtra("car_send_id", "").putExtra("cartype", "2").putExtra("brandid", "1"));
        // Load more is asked for at once, while the first page is still pending, and each vehicle
        // must still show only once.
        h.onLoadMore();
        exactRows("解放 tractors", h.findViewById(R.id.xlistView), onSale(c -> "1".equals(c.get("brandid")) && "2".equals(c.get("cartype"))));

        // The prefs and extras are the same as in the machinery test, so SecondActivity1 starts as
        // it would from the home screen.
        MyApplication.Userinfo.edit().putString("title", "工程机械").putString("q", "").putString("cartype", "15")
                .putString("brandid", "").putBoolean("is_from_first", true).commit();
        SecondActivity1 m = Ui.start(SecondActivity1.class, new Intent().putExtra("price", "").putExtra("caryear", "").putExtra("cartype", "15"));
        m.onLoadMore();
        exactRows("machinery", m.findViewById(R.id.xlistView), onSale(c -> "15".equals(c.get("cartype"))));
    }

    @Test
    public void listScreensLeaveTheEventBusWhenClosed() {
        Ui.store();
        for (Class<? extends android.app.Activity> type : List.of(SecondActivity.class, SecondActivity1.class)) {
            ActivityController<? extends android.app.Activity> c = Robolectric.buildActivity(type).setup();
            // The full teardown runs for each of the two screens, and each screen must have left
            // the default EventBus after destroy.
            c.pause().stop().destroy();
            assertFalse(type.getSimpleName(), EventBus.getDefault().isRegistered(c.get()));
        }
    }
}
