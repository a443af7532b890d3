/*
 * Robolectric tests that start the app from its launch intent against the local BackendServer and
 * check the home tab, the area picker, the home shortcuts, the member tab's entries, favourites,
 * balance history and recharge. launch() builds a resumed MainActivity. home() waits on the main
 * looper until GetHome's brands fill the grid. memberTab() opens the fourth tab of a new launch.
 * Login state lives in MyApplication.Userinfo, written by Ui.login or a real password login and
 * read back by pref(). Expected values come from the server's Store.
 */
package com.obterio.androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.autoscrollview.widget.AutoScrollViewPager;
import com.obterio.androids.application.MyApplication;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the app as the launcher does. */
    private static ActivityController<MainActivity> launch() {
        // Started before setup(), so that requests the activity sends while it is created reach a
        // running server.
        BackendServer.start();
        Context c = RuntimeEnvironment.getApplication();
        // setup() runs create, start, resume and visible, so the result is a screen ready for
        // taps.
        return Robolectric.buildActivity(MainActivity.class, c.getPackageManager().getLaunchIntentForPackage(c.getPackageName())).setup();
    }

    /** The home tab, once GetHome's hot brands are shown. */
    private static FirstActivity home(MainActivity m) {
        // The tab host's current child, which on a fresh start is the home tab.
        FirstActivity home = (FirstActivity) m.getCurrentActivity();
        GridView brands = home.findViewById(R.id.gridView2);
        // Replies arrive on other threads, so waitUntil idles the main looper until the grid has
        // cells or 15 s have passed.
        Ui.waitUntil("the hot brands", () -> brands.getCount() > 0);
        // Without a layout pass the grid has no row views, and getChildAt would return null to the
        // callers.
        Ui.layout(brands);
        return home;
    }

    /** The member tab of a freshly started app. */
    private static Activity memberTab() {
        MainActivity m = launch().get();
        Ui.tap(m.findViewById(R.id.tab_d));
        return m.getCurrentActivity();
    }

    private static String pref(String key) {
        // A missing key reads as "", which is what the tests compare a cleared value against.
        return MyApplication.Userinfo.getString(key, "");
    }

    @Test
    public void startShowsTheHomeTabWithGetHomesBannersAndBrandsEachTabAndTheExitDialog() {
        MainActivity m = launch().get();
        FirstActivity home = home(m);
        assertEquals("全国", Ui.text(home, R.id.tv_area));
        GridView brands = home.findViewById(R.id.gridView2);
        // Eight cells, the eighth of which (index 7) is the "更多" cell rather than a brand.
        assertEquals(8, brands.getCount());
        assertNotNull(Ui.findText(brands, "解放"));
        assertEquals("更多", Ui.text(brands.getChildAt(7), R.id.tv_name));
        AutoScrollViewPager banners = home.findViewById(R.id.view_pager);
        assertEquals(3, banners.getCount());
        // 3.5 s of looper time lets the auto-scroll pager advance exactly once, from page 0 to
        // page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(1, banners.getDisplayedChild());
        Ui.tap(((ViewGroup) banners.getCurrentView()).getChildAt(0));
        // Asking the application rather than the activity catches the link intent whichever
        // context started it.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://www.carsite.example/zhuanti/2.html", link.getDataString());

        Ui.tap(m.findViewById(R.id.tab_b));
        assertTrue(m.getCurrentActivity() instanceof SecondActivity);
        Ui.tap(m.findViewById(R.id.tab_c));
        assertTrue(m.getCurrentActivity() instanceof AssessmentActivity);
        // Logged in first, so the member tab is checked in its signed-in state.
        Ui.login("1");
        Ui.tap(m.findViewById(R.id.tab_d));
        assertTrue(m.getCurrentActivity() instanceof FourthActivity);

        // Back on the main screen shows a confirm dialog instead of finishing, and cancelling
        // leaves the activity running.
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(Ui.findText(Ui.dialog(), "您是否要退出中国二手车城？"));
        Ui.tapText(Ui.dialog(), "取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(m.isFinishing());
    }

    @Test
    public void pickingAnAreaSetsTheLabelAndShowsThatRegionsBannersAndBrands() {
        FirstActivity home = home(launch().get());
        Ui.tap(home.findViewById(R.id.tv_area));
        // pick, not runPicker, so the looper has not run since the result: the brand list is empty
        // until GetHome's reply is idled in.
        Ui.pick(home, ChooseAreaActivity.class, "河北", "石家庄", "长安区");
        assertEquals("石家庄", Ui.text(home, R.id.tv_area));
        GridView brands = home.findViewById(R.id.gridView2);
        // no brand cells over the emptied list while GetHome is asked
        assertEquals(0, brands.getCount());
        Ui.waitUntil("河北's brands", () -> brands.getCount() == 4);
        // The chosen district's region id is stored in preferences for later requests.
        assertEquals("211", pref("region_id"));
        assertEquals(2, ((AutoScrollViewPager) home.findViewById(R.id.view_pager)).getCount());
        Ui.layout(brands);
        assertEquals("福田", Ui.text(brands.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void homeCellsShortcutsAndSearchOpenTheirListsWithTheirFilters() {
        FirstActivity home = home(launch().get());
        GridView types = home.findViewById(R.id.gd_01);
        GridView brands = home.findViewById(R.id.gridView2);
        Ui.tapText(types, "载货车");
        // A type cell passes its cartype code and stores its label as the list title.
        assertEquals("1", Ui.started(home, SecondActivity.class).getStringExtra("cartype"));
        assertEquals("载货车", pref("title"));
        Ui.tapText(types, "工程机械");
        // This type opens a different list screen, SecondActivity1, with code 15.
        assertEquals("15", Ui.started(home, SecondActivity1.class).getStringExtra("cartype"));
        Ui.tapText(brands, "解放");
        Ui.started(home, SecondActivity.class);
        // A brand cell stores brandid and clears cartype, so the list filters by brand alone.
        assertEquals("1", pref("brandid"));
        assertEquals("", pref("cartype"));

        Ui.tapText(brands, "更多");
        // runPicker idles after the result, so the list start it causes is there to be taken by
        // Ui.started.
        Ui.runPicker(home, ChooseCarBrandActivity.class, "解放", "J6P", "解放J6P 460马力 6X4 牵引车");
        Intent list = Ui.started(home, HomeSearchCarListActivity2.class);
        assertEquals("解放J6P", list.getStringExtra("title"));
        assertEquals("1", list.getStringExtra("brandid"));

        Ui.tapText(home, "5-10万");
        // Price and year shortcuts pass codes, e.g. "5-10万" becomes price "2" and "5-8年" caryear
        // "3".
        assertEquals("2", Ui.started(home, SecondActivity.class).getStringExtra("price"));
        Ui.tapText(home, "5-8年");
        assertEquals("3", Ui.started(home, SecondActivity.class).getStringExtra("caryear"));
        Ui.tapText(home, "全部车型");
        Ui.started(home, SecondActivity.class);
        assertEquals("0", pref("cartype"));
        assertEquals("全部品牌", pref("title"));
        Ui.tap(home.findViewById(R.id.iv_second_search));
        Ui.started(home, SearchActivity.class);
    }

    @Test
    public void memberTabAsksForLoginThenShowsTheMembersProfile() {
        // The controller is kept so that the screen can be paused and resumed after login.
        ActivityController<MainActivity> c = launch();
        Ui.tap(c.get().findViewById(R.id.tab_d));
        Activity me = c.get().getCurrentActivity();
        assertEquals(View.VISIBLE, me.findViewById(R.id.rl_person_top_no_login).getVisibility());
        // MemberTest changes member 3's password: the one the server holds now.
        LoginActivity login = Ui.passwordLogin(Ui.start(LoginActivity.class, Ui.started(c.get(), LoginActivity.class)),
                "13800000003", Ui.store().find("members", "member_id", "3").get("password"));
        // The login screen finishes only once the server accepts the login.
        Ui.waitUntil("the login", login::isFinishing);

        // Pausing and resuming stands in for coming back from the login screen, after which the
        // profile is filled in.
        c.pause().resume();
        Ui.waitUntil("the profile", () -> Ui.findText(me, "王车行") != null);
        assertEquals(View.GONE, me.findViewById(R.id.rl_person_top_no_login).getVisibility());
        // The balance shown must equal member 3's money in the server's store.
        assertEquals(Ui.store().find("members", "member_id", "3").get("money"), Ui.text(me, R.id.tv_UserMoney));
        // Member 3's level badges: the second and fourth are shown, the first and third hidden.
        int[] badges = {R.id.iv_lv1, R.id.iv_lv2, R.id.iv_lv3, R.id.iv_lv4};
        int[] shown = {View.GONE, View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 4; i++) {
            assertEquals(shown[i], me.findViewById(badges[i]).getVisibility());
        }
    }

    @Test
    public void memberEntriesOpenTheirScreensAndAllButTheMarketAskForLoginFirst() {
        // Not logged in: favourites lead to the login screen, while "寻车" opens directly.
        Activity me = memberTab();
        Ui.tapText(me, "我的收藏");
        Ui.started(me, LoginActivity.class);
        Ui.tapText(me, "寻车");
        Ui.started(me, LookingForListActivity.class);

        Ui.login("1");
        // A new launch, so that the member screen is built with the login just written.
        me = memberTab();
        Object[][] entries = {{"消息", MessageListActivity.class}, {"设置", SettingActivity.class},
                {"充值", ChongzhiActivity.class}, {"我的收藏", MyCollectListActivity2.class},
                {"买车记录", MyBuyCarListActivity.class}, {"卖车记录", MySaleCarListActivity.class},
                {"活动记录", CoinHistroryListActivity.class}, {"寻车", LookingForListActivity.class}};
        // Each tap starts one screen, and Ui.started takes the next started intent, so each entry
        // is checked against its own start.
        for (Object[] entry : entries) {
            Ui.tapText(me, (String) entry[0]);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) entry[1];
            Ui.started(me, type);
        }
    }

    @Test
    public void favouritesListTheVehicleSavedOnItsDetailAndARowOpensIt() {
        GoodDetailActivity2 detail = Ui.detail(new Intent().putExtra("car_sell_id", "3"));
        // rl_a saves vehicle 3 as a favourite, which the favourites list below must show.
        Ui.tap(detail.findViewById(R.id.rl_a));

        Ui.login("1");
        Activity me = memberTab();
        Ui.tapText(me, "我的收藏");
        MyCollectListActivity2 a = Ui.start(MyCollectListActivity2.class, Ui.started(me, MyCollectListActivity2.class));
        ListView list = a.findViewById(R.id.lv_collect);
        Ui.layout(list);
        assertEquals(1, list.getCount());
        // The row is matched by the title the detail screen showed.
        assertNotNull(Ui.findText(list, Ui.text(detail, R.id.tv_01)));
        Ui.tap(list.getChildAt(0));
        assertEquals("3", Ui.started(a, GoodDetailActivity2.class).getStringExtra("car_sell_id"));
    }

    @Test
    public void balanceHistoryListsTheMembersChangesNewestFirst() {
        Ui.login("1");
        Activity me = memberTab();
        Ui.tapText(me, "活动记录");
        CoinHistroryListActivity a = Ui.start(CoinHistroryListActivity.class, Ui.started(me, CoinHistroryListActivity.class));
        ListView list = a.findViewById(R.id.xlistView);
        // Waits on the adapter, not on row views, which exist only after the layout below.
        Ui.waitUntil("the changes", () -> list.getAdapter().getCount() > 2);
        Ui.layout(list);
        assertNotNull(Ui.findText(list, "车源刷新"));
        // Deductions are shown in red and additions in green.
        assertEquals(Color.RED, Ui.findText(list, "-30.00").getCurrentTextColor());
        assertEquals(Color.GREEN, Ui.findText(list, "200.00").getCurrentTextColor());
        assertEquals("2017-03-09 10:02:00", Ui.text(list.getChildAt(1), R.id.tv_change_time));
    }

    @Test
    public void rechargeEndsUnpaidAndTheBalanceStays() {
        Ui.login("1");
        Activity me = memberTab();
        Map<String, String> member = Ui.store().find("members", "member_id", "1");
        // Read before recharging, so it can be compared after the failed payment.
        String money = member.get("money");
        Ui.waitUntil("the balance", () -> Ui.text(me, R.id.tv_UserMoney).equals(money));
        Ui.tapText(me, "充值");
        ChongzhiActivity a = Ui.start(ChongzhiActivity.class, Ui.started(me, ChongzhiActivity.class));
        assertEquals(money, Ui.text(a, R.id.tv_money));
        Ui.type(a, R.id.et_money, "50");
        Ui.tapText(a, "支付宝充值");
        // The payment does not complete under the test, so the screen reports failure and the
        // balance shown and stored stays the same.
        assertEquals("支付未完成，充值失败", ShadowToast.getTextOfLatestToast());
        assertEquals(money, Ui.text(a, R.id.tv_money));
        assertEquals(money, member.get("money"));
    }
}
