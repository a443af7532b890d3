package com.obterio.androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obterio.androids.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static void login(String memberId) {
        MyApplication.Userinfo.edit().putBoolean("isLogin", true).putString("member_id", memberId).commit();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesListTheVehicleSavedOnItsDetailAndARowOpensIt() {
        GoodDetailActivity2 detail = Ui.start(GoodDetailActivity2.class, new Intent().putExtra("car_sell_id", "3"));
        Ui.waitUntil("the vehicle", () -> !text(detail, R.id.tv_01).isEmpty());
        Ui.tap(detail.findViewById(R.id.rl_a));

        MyCollectListActivity2 a = Ui.start(MyCollectListActivity2.class);
        ListView list = a.findViewById(R.id.lv_collect);
        Ui.layout(list);
        assertEquals(1, list.getCount());
        assertNotNull(Ui.findText(list, text(detail, R.id.tv_01)));
        Ui.tap(list.getChildAt(0));
        Intent opened = Ui.started(a);
        assertEquals(GoodDetailActivity2.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("car_sell_id"));
    }

    @Test
    public void balanceHistoryListsTheMembersChangesNewestFirst() {
        login("1");
        CoinHistroryListActivity a = Ui.start(CoinHistroryListActivity.class);
        ListView list = a.findViewById(R.id.xlistView);
        Ui.waitUntil("the changes", () -> list.getAdapter().getCount() > 2);
        Ui.layout(list);
        TextView last = Ui.findText(list, "-30.00");
        assertNotNull(Ui.findText(list, "车源刷新"));
        assertEquals(Color.RED, last.getCurrentTextColor());
        assertEquals(Color.GREEN, Ui.findText(list, "200.00").getCurrentTextColor());
        assertEquals("2017-03-09 10:02:00", ((TextView) list.getChildAt(1).findViewById(R.id.tv_change_time)).getText().toString());
    }

    @Test
    public void rechargeEndsUnpaidAndTheBalanceStays() {
        login("1");
        MyApplication.Userinfo.edit().putString("money", "120.00").commit();
        ChongzhiActivity a = Ui.start(ChongzhiActivity.class);
        assertEquals("120.00", text(a, R.id.tv_money));
        ((EditText) a.findViewById(R.id.et_money)).setText("50");
        Ui.tapText(a, "支付宝充值");
        assertEquals("支付未完成，充值失败", ShadowToast.getTextOfLatestToast());
        assertEquals("120.00", text(a, R.id.tv_money));
        assertEquals("120.00", BackendServer.start().store.find("members", "member_id", "1").get("money"));
    }
}
