/*
 * Checks the area and brand pickers under Robolectric. Each picker is started through Ui, tapped
 * level by level, and judged by the result code and string extras it finishes with: 2 for the area
 * pickers and 1 for the brand pickers. pick waits for a text to appear before tapping it, because
 * each level's rows show up only after a wait. click taps a list row without running the main
 * looper, which lets one test make two province taps before either reply is handled.
 */
package com.obterio.androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AreaAndBrandPickerTest {

    /** Waits until the screen shows the text, then taps it. */
    private static void pick(Activity a, String text) {
        Ui.waitUntil(text, () -> Ui.findText(a, text) != null);
        Ui.tapText(a, text);
    }

    /**
     * Reads a string extra from the result the activity set. It throws a NullPointerException if
     * no result intent was set.
     */
    private static String extra(Activity a, String key) {
        return shadowOf(a).getResultIntent().getStringExtra(key);
    }

    @Test
    public void areaPickerReturnsProvinceCityAndCounty() {
        // The picker goes from province to city to county. The result holds each name and id, and
        // name repeats the city.
        ChooseAreaActivity a = Ui.start(ChooseAreaActivity.class);
        pick(a, "河北");
        pick(a, "石家庄");
        pick(a, "长安区");
        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("河北", extra(a, "area_prov"));
        assertEquals("2", extra(a, "area_prov_id"));
        assertEquals("石家庄", extra(a, "area_city"));
        assertEquals("21", extra(a, "area_city_id"));
        assertEquals("长安区", extra(a, "area_counties"));
        assertEquals("211", extra(a, "area_counties_id"));
        assertEquals("石家庄", extra(a, "name"));
    }

    /** Taps the list's row that shows the text, the main looper not run after it: no reply is handled meanwhile. */
    private static void click(ListView list, String text) {
        View row = Ui.row(list, text);
        // The position is taken from the row view itself, so the click reports the index the
        // adapter holds. The same value is passed as the id.
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, pos);
    }

    @Test
    public void areaPickerListsOnlyTheCitiesOfTheLastProvinceTapped() throws InterruptedException {
        ChooseAreaActivity a = Ui.start(ChooseAreaActivity.class);
        ListView provinces = a.findViewById(R.id.listview01);
        ListView cities = a.findViewById(R.id.listview02);
        Ui.waitUntil("provinces", () -> Ui.findText(a, "山东") != null);
        // 山东 is tapped before 河北's reply is handled.
        click(provinces, "河北");
        // Waits a second of real time with the main looper idle, so whatever the 河北 tap set going
        // is still unhandled when 山东 is tapped.
        Thread.sleep(1000);
        click(provinces, "山东");
        // Waiting for 青岛 shows 山东's cities have arrived. The count of three then rules out 河北's
        // cities mixed in from the earlier tap.
        Ui.waitUntil("山东's cities", () -> Ui.row(cities, "青岛") != null);
        // 不限 济南 青岛
        assertEquals(3, cities.getCount());
    }

    @Test
    public void areaPicker2ReturnsProvinceAndCity() {
        // ChooseAreaActivity2 stops at the city and returns the same code 2, with 山东 as 3 and 青岛
        // as 32.
        ChooseAreaActivity2 a = Ui.start(ChooseAreaActivity2.class);
        pick(a, "山东");
        pick(a, "青岛");
        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("山东", extra(a, "area_prov"));
        assertEquals("3", extra(a, "area_prov_id"));
        assertEquals("青岛", extra(a, "area_city"));
        assertEquals("32", extra(a, "area_city_id"));
    }

    /**
     * The h240dp qualifier gives a short screen, so the list of 8 brands has to scroll when a
     * letter is chosen.
     */
    @Test
    @Config(qualifiers = "h240dp")
    public void brandPickerJumpsToALetterAndReturnsBrandSeriesAndModel() {
        ChooseCarBrandActivity a = Ui.start(ChooseCarBrandActivity.class);
        ListView brands = a.findViewById(R.id.listview01);
        Ui.waitUntil("brands", () -> brands.getCount() == 8);
        assertEquals(0, brands.getFirstVisiblePosition());
        View bar = a.findViewById(R.id.sidrbar);
        long now = SystemClock.uptimeMillis();
        // A touch at 9.5/27 of the bar's height lands in the middle of the tenth of 27 equal
        // bands, index 9. The list is then expected to start at position 3 with the J brands.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 9.5f / 27, 0));
        Ui.waitUntil("the J brands on top", () -> brands.getFirstVisiblePosition() == 3);
        pick(a, "解放");
        pick(a, "J6P");
        pick(a, "解放J6P 460马力 6X4 牵引车");
        // Choosing the model returns brand, series, type and model ids together with their names.
        // Here 牵引车 is type 2 and the model is 1001.
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("1", extra(a, "optBrand_id"));
        assertEquals("解放", extra(a, "optBrand"));
        assertEquals("101", extra(a, "optSerial_id"));
        assertEquals("J6P", extra(a, "optSerial"));
        assertEquals("2", extra(a, "car_type"));
        assertEquals("牵引车", extra(a, "car_type_text"));
        assertEquals("1001", extra(a, "optCar"));
        assertEquals("解放J6P 460马力 6X4 牵引车", extra(a, "optCarName"));
    }

    @Test
    public void brandPicker2KeepsToTheTypeAndReturnsATypedModel() {
        // parentid 15 limits the brands to one vehicle type, so 东风 is absent. Tapping 不限 without a
        // brand is refused with a toast, and the picker stays open.
        ChooseCarBrandActivity2 a = Ui.start(ChooseCarBrandActivity2.class, new Intent().putExtra("parentid", "15"));
        pick(a, "不限");
        assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(Ui.findText(a, "东风"));
        pick(a, "徐工");
        pick(a, "徐工起重机");
        // 手写车型 opens a dialog for a typed model. The text comes back trimmed in memo1, and optCar
        // is 0 because no listed model was chosen.
        pick(a, "手写车型");
        ((EditText) Ui.dialog().findViewById(R.id.et_new_price1)).setText(" XCT25 ");
        Ui.tapText(Ui.dialog(), "保存");
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("XCT25", extra(a, "memo1"));
        assertEquals("6", extra(a, "optBrand_id"));
        assertEquals("徐工", extra(a, "optBrand"));
        assertEquals("602", extra(a, "optSerial_id"));
        assertEquals("徐工起重机", extra(a, "optSerial"));
        assertEquals("0", extra(a, "optCar"));
    }
}
