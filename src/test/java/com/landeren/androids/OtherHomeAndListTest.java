package com.landeren.androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autoscrollview.widget.AutoScrollViewPager;
import com.obterio.androids.MainActivity;
import com.obterio.androids.Ui;
import com.obterio.androids.application.MyApplication;
import com.obterio.androids.mycarport.network.PostmainBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The other version's home screen and vehicle list (com.landeren.androids), each started by intent. */
@RunWith(RobolectricTestRunner.class)
public class OtherHomeAndListTest {

    /** The car_sell_id of each row of a list. */
    private static List<String> ids(AdapterView<?> list) {
        android.widget.Adapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<String> out = new ArrayList<String>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add((String) ((Map<?, ?>) a.getItem(i)).get("car_sell_id"));
        }
        return out;
    }

    @Test
    public void homeShowsTheCitysBannersCategoriesHotBrandsAndShowcasesAndAHotBrandOpensItsList() {
        com.obterio.androids.SecondActivity.postmainBean = new PostmainBean();
        // A hot brand hands on to the list tab of the running app (MainActivity.toSec()).
        MainActivity main = Ui.start(MainActivity.class);
        GridView obterioBrands = main.getCurrentActivity().findViewById(com.obterio.androids.R.id.gridView2);
        Ui.waitUntil("the app's home", () -> obterioBrands.getCount() > 0);
        MyApplication.Userinfo.edit().putString("provice", "河北").putString("city", "石家庄").commit();

        FirstActivity home = Ui.start(FirstActivity.class);
        GridView brands = home.findViewById(R.id.gd_01);
        Ui.waitUntil("the hot brands", () -> brands.getCount() > 0);
        assertEquals("石家庄", ((TextView) home.findViewById(R.id.tv_area)).getText().toString());
        assertEquals(BackendServer.get().store.find("regions", "region_name", "石家庄").get("region_id"),
                MyApplication.Userinfo.getString("region_id", ""));
        assertEquals(2, ((AutoScrollViewPager) home.findViewById(R.id.view_pager)).getCount());
        GridView types = home.findViewById(R.id.gd_00);
        Ui.layout(types);
        assertEquals(4, types.getCount());
        assertNotNull(Ui.findText(types, "越野车"));
        Ui.layout(brands);
        assertEquals(4, brands.getCount());
        assertEquals("其他", ((TextView) brands.getChildAt(3).findViewById(R.id.tv_name)).getText().toString());
        ImageView show = home.findViewById(R.id.iv_newpro_04);
        Ui.waitUntil("the showcases", () -> show.getDrawable() != null);

        Ui.tapText(brands, "解放");
        com.obterio.androids.SecondActivity list = (com.obterio.androids.SecondActivity) main.getCurrentActivity();
        AdapterView<?> rows = list.findViewById(com.obterio.androids.R.id.xlistView);
        Ui.waitUntil("解放's vehicles", () -> !ids(rows).isEmpty());
        assertEquals("解放", ((TextView) list.findViewById(com.obterio.androids.R.id.tv_brands)).getText().toString());
        assertEquals(List.of("18", "7"), ids(rows));
    }
}
