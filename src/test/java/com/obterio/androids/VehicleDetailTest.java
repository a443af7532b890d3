/*
 * Drives the vehicle detail screen end to end under Robolectric. Each test opens one car's detail
 * through open(), which builds a one-row HomeSearchCarListAdapter keyed only by car_sell_id, and
 * then asserts what the detail shows and which intents it fires. The expected texts, phone
 * numbers, URLs and counts are those of the data behind cars 1, 2, 3, 4, 9 and 23 and seller 1, so
 * a change to that data must be matched here.
 */
package com.obterio.androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.obterio.androids.adapter.HomeSearchCarListAdapter;
import com.obterio.androids.mycarport.DetailsActivity1;
import com.obterio.androids.mycarport.Main2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class VehicleDetailTest {

    /** Opens the detail as the program does, from a tapped row of HomeSearchCarListAdapter, and waits for it. */
    private static GoodDetailActivity2 open(String carSellId) {
        // A bare Activity stands in for the list screen, and the adapter gets it as its context,
        // so the detail's start intent is read back from this activity.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, Object> row = new HashMap<String, Object>();
        // Every key but car_sell_id is empty, so the detail that opens depends only on the id
        // passed in.
        for (String key : new String[] {"car_more", "car_card_year", "car_course_1", "car_money", "car_pic_1"}) {
            row.put(key, "");
        }
        row.put("car_sell_id", carSellId);
        HomeSearchCarListAdapter adapter = new HomeSearchCarListAdapter(list, new ArrayList<HashMap<String, Object>>(Arrays.asList(row)));
        // The row view is built with no convertView and a throwaway ListView parent, as the list
        // would build it.
        Ui.tap(adapter.getView(0, null, new ListView(list)));
        return Ui.detail(Ui.started(list));
    }

    /**
     * Counts data rows only: the wrapped adapter's count leaves out the header and footer views
     * that HeaderViewListAdapter adds, so 10 means ten vehicles. An adapter of any other type
     * throws ClassCastException.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Reads the whole body as UTF-8 so that the Chinese names can be matched, and
     * try-with-resources closes the stream even when reading fails.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void detailShowsTheVehicleAndAPictureTapOpensItsPictures() {
        GoodDetailActivity2 a = open("1");
        // For car 1, tv_00 is the year followed by the title, and tv_01 is the price in units of
        // ten thousand yuan.
        assertEquals("2012年 解放J6P 460马力 6X4 牵引车", Ui.text(a, R.id.tv_00));
        assertEquals("21.5万元", Ui.text(a, R.id.tv_01));
        assertEquals("【编号】：1", Ui.text(a, R.id.iv_car_id));
        assertEquals("【里程】：15000公里", Ui.text(a, R.id.tv_04));
        assertEquals("看车地点：北京北京市", Ui.text(a, R.id.tv_11));
        assertEquals("联系电话：13800000001", Ui.text(a, R.id.tv_14));
        ViewGroup pictures = a.findViewById(R.id.viewPager_menu);
        // Car 1 has three pictures, so the pager holds three children and the banners extra lists
        // the same three URLs in order, 1_1 to 1_3.
        assertEquals(3, pictures.getChildCount());

        Ui.tap(pictures.getChildAt(0));
        Intent shown = Ui.started(a, PicListActivity.class);
        assertEquals(Arrays.asList("http://pic.usedcar.example/upload/car/1_1.jpg", "http://pic.usedcar.example/upload/car/1_2.jpg",
                "http://pic.usedcar.example/upload/car/1_3.jpg"), shown.getStringArrayListExtra("banners"));
        // The started intent is handed on as it is, so the check is that the three URLs reach
        // ll_pics as three views.
        PicListActivity p = Ui.start(PicListActivity.class, shown);
        assertEquals(3, ((ViewGroup) p.findViewById(R.id.ll_pics)).getChildCount());
    }

    @Test
    public void similarVehicleTapLoadsItInPlaceWithItsOwnCompanyAndFavourite() {
        GoodDetailActivity2 a = open("9");
        // Car 9 has no company, so its company block starts hidden. rl_a is the favourite toggle,
        // so car 9 is a favourite before car 23 loads.
        assertEquals(View.GONE, a.findViewById(R.id.ll_company).getVisibility());
        Ui.tap(a.findViewById(R.id.rl_a));
        GridView grid = a.findViewById(R.id.gd_01);
        Ui.waitUntil("four similar vehicles", () -> grid.getCount() == 4);
        Ui.layout(grid);
        // the fourth is car 23: a seller with a company, and no favourite
        String title = Ui.text(grid.getChildAt(3), R.id.tv_car_more);
        Ui.tap(grid.getChildAt(3));
        Ui.waitUntil("the other vehicle", () -> Ui.text(a, R.id.iv_car_id).equals("【编号】：23"));
        // tv_00 is the year plus the title, hence endsWith rather than equals.
        assertTrue(Ui.text(a, R.id.tv_00).endsWith(title));
        // The company block turns visible and the icon shows not-favourite even though car 9 was
        // favourited, so both follow the vehicle now loaded and not the one before it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_company).getVisibility());
        assertEquals(R.drawable.shoucang, shadowOf(((ImageView) a.findViewById(R.id.iv_shoucang)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void favouriteOnThenOffAddsAndRemovesTheRow() {
        GoodDetailActivity2 a = open("2");
        // Opened from the activity's own context with mode 0 (private), so this is the same stu.db
        // file that the favourite code writes, read here without going through the UI.
        SQLiteDatabase db = a.openOrCreateDatabase("stu.db", 0, null);
        // Matching the id, title and price together checks that the stored row carries all three,
        // not merely that some row exists.
        String count = "select count(*) from usertable where car_sell_id='2' and title='东风天龙东风天龙 460马力 6X4 牵引车' and money='11.6万元'";

        Ui.tap(a.findViewById(R.id.rl_a));
        assertEquals("收藏成功,可在我的收藏查看", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.compileStatement(count).simpleQueryForLong());

        // A second tap on the same toggle removes the row, so the count falls from 1 back to 0.
        // The toasts are checked as well, since they are all the user sees.
        Ui.tap(a.findViewById(R.id.rl_a));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.compileStatement(count).simpleQueryForLong());
    }

    @Test
    public void callWithPermissionDialsTheSeller() {
        // Granted before the tap, so after the 呼叫 confirmation the call goes straight out as
        // ACTION_CALL instead of waiting on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        GoodDetailActivity2 a = open("4");
        Ui.tap(a.findViewById(R.id.rl_c));
        Ui.tapText(Ui.dialog(), "呼叫");
        Intent call = Ui.started(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }

    @Test
    public void shareHandsTheTextAndPageToTheChooser() {
        GoodDetailActivity2 a = open("3");
        Ui.tap(a.findViewById(R.id.tv_share));
        // Sharing goes through a chooser, and the ACTION_SEND intent it wraps is read back from
        // EXTRA_INTENT.
        Intent chooser = Ui.started(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is a fixed sentence, then the brand, then the vehicle's page URL: sellcarinfo_
        // plus car_sell_id 3 plus .html.
        assertEquals("我在好车集市看到一辆不错的车，你也来看看吧重汽http://www.usedcars.example/sellcarinfo_3.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shopListsTheSellersVehiclesItsPageAndItsNews() throws Exception {
        GoodDetailActivity2 d = open("1");
        // The intent fired by 进店 is used to start Main2Activity, whose tabs hold the seller's
        // vehicles, shop page and news.
        Ui.tapText(d, "进店");
        Main2Activity m = Ui.start(Main2Activity.class, Ui.started(d));

        // The first tab, the vehicle list, is Main2Activity's current child activity.
        Activity carsTab = m.getCurrentActivity();
        assertEquals("老张二手车行", Ui.text(carsTab, R.id.second1_gongsi));
        assertEquals("北京北京市", Ui.text(carsTab, R.id.second1_dingwei));
        ListView cars = carsTab.findViewById(R.id.second1_xlistView);
        // Seller 1's list loads ten vehicles per page, so the first load stops at 10 however many
        // are on sale.
        Ui.waitUntil("first page", () -> rows(cars) == 10);
        Ui.layout(cars);
        Ui.tapText(cars, "查看更多");
        // The expected total is every car of member 1 in state 1, so a single 查看更多 must bring the
        // list up to all of them: 10 plus the rest that are on sale.
        int onSale = Ui.store().where("cars", c -> c.get("member_id").equals("1") && c.get("state").equals("1")).size();
        Ui.waitUntil("second page", () -> rows(cars) == onSale);
        // Pulling down reloads from the first page, so the list drops back to 10 rows.
        Ui.pullDown(cars);
        Ui.waitUntil("refreshed first page", () -> rows(cars) == 10);
        Ui.layout(cars);
        // The title shown in row 1 is matched against the store through the car_sell_id that the
        // tap sent, which proves that the row and its id still agree after the refresh.
        String title = Ui.text(cars.getChildAt(1), R.id.tv_car_more);
        Ui.tap(cars.getChildAt(1));
        Intent detail = Ui.started(m, GoodDetailActivity2.class);
        assertEquals(title, Ui.store().find("cars", "car_sell_id", detail.getStringExtra("car_sell_id")).get("car_more"));

        // The shop page tab loads the seller's page into a WebView. Its URL is then fetched
        // directly, because the HTML is what gets checked, not the rendered view.
        m.findViewById(R.id.tab_port).performClick();
        WebView page = m.getCurrentActivity().findViewById(R.id.details_webview);
        Ui.waitUntil("the shop page", () -> shadowOf(page).getLastLoadedUrl() != null);
        String html = get(shadowOf(page).getLastLoadedUrl());
        assertTrue(html.contains("老张二手车行") && html.contains("北京市朝阳区东四环中路88号"));

        m.findViewById(R.id.tab_news).performClick();
        ListView news = m.getCurrentActivity().findViewById(R.id.new_xlistView);
        // Seller 1 has five news items. The headline's wording differs from the article body's, so
        // the check reads the loaded page and not the list text.
        Ui.waitUntil("news", () -> rows(news) == 5);
        Ui.layout(news);
        Ui.tapText(news, "本周新到三台J6P牵引车");
        DetailsActivity1 article = Ui.start(DetailsActivity1.class, Ui.started(m));
        String url = shadowOf((WebView) article.findViewById(R.id.details_webview1)).getLastLoadedUrl();
        assertTrue(get(url).contains("本周新到三台解放J6P牵引车"));
    }

    @Test
    public void shopPageOfASellerWithoutOneSaysSo() {
        // Car 4's seller has no shop page, so the page tab answers with the 没有开通车库! toast instead
        // of loading one.
        GoodDetailActivity2 d = open("4");
        Ui.tapText(d, "进店");
        Main2Activity m = Ui.start(Main2Activity.class, Ui.started(d));
        m.findViewById(R.id.tab_port).performClick();
        Ui.waitForToast("没有开通车库!");
    }
}
