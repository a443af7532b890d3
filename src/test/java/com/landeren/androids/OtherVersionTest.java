/*
 * Drives the com.landeren.androids screens under Robolectric through the Ui helper, with pickers
 * taken from com.obterio.androids, and judges each screen by what it leaves behind. Pickers are
 * run to the end and read back by result code and extras. Forms are filled, submitted and checked
 * by the rows they add to or change in the tables from Ui.store(). The detail screen is checked by
 * the intents it starts and by a row in the local stu.db database. The edit test keeps a map read
 * from the cars table and checks it again after later saves, so it expects that map to show each
 * save's changes.
 */
package com.landeren.androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;

import com.obterio.androids.ChooseAreaActivity2;
import com.obterio.androids.ChooseCarBrandActivity2;
import com.obterio.androids.ChoosePicsActivity;
import com.obterio.androids.HomeSearchCarListActivity2;
import com.obterio.androids.PicListActivity;
import com.obterio.androids.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The other version's screens (com.landeren.androids), each started by intent against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionTest {

    /**
     * Starts the picker, taps each text in turn, requires the picker to have finished, and returns
     * its result intent with the result code added under the extra "code", so callers read the
     * code and the picked values from one object. For example, picked(ChooseCarTypeActivity.class,
     * "客车") yields code 3 and car_type_id "7".
     */
    private static Intent picked(Class<? extends Activity> type, String... texts) {
        Activity a = Ui.start(type);
        for (String t : texts) {
            Ui.tapText(a, t);
        }
        // A picker still open after the last tap fails here, before its result intent is read.
        assertTrue(a.isFinishing());
        return shadowOf(a).getResultIntent().putExtra("code", shadowOf(a).getResultCode());
    }

    @Test
    public void typeAndColourPickersReturnTheirPicks() {
        // Each picker answers with its own result code: 3 for the vehicle type and 8 for both
        // colour pickers. Only ChooseColorActivity2's name extra is checked, here 香槟色 with id 4.
        Intent type = picked(ChooseCarTypeActivity.class, "客车");
        assertEquals(3, type.getIntExtra("code", 0));
        assertEquals("客车", type.getStringExtra("car_type_name"));
        assertEquals("7", type.getStringExtra("car_type_id"));
        Intent colour = picked(ChooseColorActivity.class, "红色");
        assertEquals(8, colour.getIntExtra("code", 0));
        assertEquals("20", colour.getStringExtra("color_id"));
        Intent colour2 = picked(ChooseColorActivity2.class, "香槟色");
        assertEquals(8, colour2.getIntExtra("code", 0));
        assertEquals("香槟色", colour2.getStringExtra("color_name"));
        assertEquals("4", colour2.getStringExtra("color_id"));
    }

    @Test
    public void valuationNeedsEveryFieldAndShowsThePrice() {
        List<Map<String, String>> valuations = Ui.store().table("valuations");
        // The count taken before the form is touched lets the refused submission be shown to add
        // nothing, and gives the index of the row the later submission adds.
        int before = valuations.size();
        AssessmentActivity a = Ui.start(AssessmentActivity.class);
        Ui.type(a, R.id.et_price, "40");
        Ui.type(a, R.id.et_distace, "30");
        Ui.type(a, R.id.et_phone, "13800000009");
        Ui.tapText(a, "车辆");
        Ui.runPicker(a, ChooseCarBrandActivity2.class, "解放", "J6P", "解放J6P 460马力 6X4 牵引车");
        Ui.tapText(a, "上牌地区");
        Ui.runPicker(a, ChooseAreaActivity2.class, "山东", "青岛");
        // Every field but the registration date is filled, so this submission has to be refused by
        // the toast below.
        Ui.tapText(a, "确定");
        assertEquals("车辆信息请填写完整", ShadowToast.getTextOfLatestToast());
        // Gives any request that was sent anyway time to land before the row count is compared.
        Ui.settle(200);
        assertEquals(before, valuations.size());

        // With the date set the form is complete. The stored row then carries model 1001 from the
        // brand picker, city 32 for 青岛 and month 6 from the date.
        Ui.pickDate(a, "上牌日期", 2020, 6, 15);
        Ui.tapText(a, "确定");
        Ui.waitUntil("the valuation", () -> valuations.size() > before);
        // Index before is the first row added after the count was taken.
        Map<String, String> row = valuations.get(before);
        assertEquals("1001", row.get("optCar"));
        assertEquals("32", row.get("area_city_id"));
        assertEquals("6", row.get("on_month"));
        assertEquals("13800000009", row.get("mobile"));
        // The dialog has to quote the price the server stored, so the figure comes from the row
        // and is not fixed in the test.
        Ui.waitForDialog("评估价：" + row.get("pingguprice") + "万元");
    }

    @Test
    public void publishedVehicleWithAPictureIsEditedByTheOtherForm() throws Exception {
        // The album choices below read pictures, so the application is granted
        // READ_EXTERNAL_STORAGE first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Ui.login("2");
        // The expected notice counts member 2's cars in state 1 from the store, so the test does
        // not depend on how many the seed data holds.
        int onSale = Ui.store().where("cars", c -> c.get("member_id").equals("2") && c.get("state").equals("1")).size();
        // An empty car_sell_id opens the form for a new vehicle. Later the same form is opened
        // with the saved id, which loads that vehicle.
        SaleCarActivity a = Ui.start(SaleCarActivity.class, new Intent().putExtra("car_sell_id", ""));
        Ui.tapText(Ui.waitForDialog("您有" + onSale + "辆车在售，新发布的车源将立即上架。"), "确定");
        Ui.tapText(a, "车型");
        Ui.runPicker(a, ChooseCarBrandActivity2.class, "解放", "J6P", "解放J6P 460马力 6X4 牵引车");
        Ui.pickDate(a, "上牌日期", 2019, 5, 10);
        Ui.tapText(a, "上牌地区");
        Ui.runPicker(a, ChooseAreaActivity2.class, "山东", "青岛");
        Ui.type(a, R.id.et_price, "18.");
        Ui.type(a, R.id.et_distace, "60000");
        Ui.tapText(a, "颜色");
        Ui.runPicker(a, ChooseColorActivity.class, "红色");
        Ui.tapText(a, "用途");
        Ui.tapInDialog("运营");
        Ui.tapText(a, "特种车辆");
        Ui.tapInDialog("否");
        Ui.type(a, R.id.et_name, "李经理");
        Ui.type(a, R.id.et_phone, "17700000002");
        // Prepares l1.png for the album choice. Tile 0 is the first picture slot, and its popup
        // offers 从相册选择.
        Ui.picture("l1.png", 0);
        Ui.tile(a, 0);
        Ui.tapText(Ui.popup(), "从相册选择");
        Ui.album(a, "l1.png");
        Ui.tapText(a, "提交");
        // the server refuses the price: the form stays, and sent again corrected it is published
        Ui.waitForToast("价格、里程或上牌年份有误");
        // A refused submission keeps the form open with its fields, so only the price is retyped
        // before sending again.
        assertFalse(a.isFinishing());
        Ui.type(a, R.id.et_price, "18.5");
        Ui.tapText(a, "提交");
        Ui.waitUntil("the save", a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> cars = Ui.store().table("cars");
        // The newest car is the last row of the table.
        Map<String, String> car = cars.get(cars.size() - 1);
        assertEquals("2", car.get("member_id"));
        assertEquals("解放J6P 460马力 6X4 牵引车", car.get("car_more"));
        assertEquals("青岛", car.get("car_card_city"));
        assertEquals("20", car.get("color_id"));
        assertEquals("17700000002", car.get("car_send_mobile"));
        // The uploaded picture gets a generated name of the form up<digits>.png, so only the
        // pattern is checked. The stored value doubles as the assertion message.
        assertTrue(car.get("pic"), car.get("pic").matches("/upload/car/up\\d+\\.png"));
        // The same form opened with the saved id loads the vehicle. The wait on the price shows
        // the load has finished before tv_tezhong is read.
        SaleCarActivity f = Ui.start(SaleCarActivity.class, new Intent().putExtra("car_sell_id", car.get("car_sell_id")));
        Ui.waitUntil("the vehicle", () -> Ui.text(f, R.id.et_price).equals("18.5"));
        assertEquals("否", Ui.text(f, R.id.tv_tezhong));
        // saved from the publish form, the loaded vehicle changes: no second one is published
        int count = cars.size();
        Ui.tile(f, 0);
        Ui.tapText(Ui.popup(), "从相册选择");
        Ui.album(f, "l1.png");
        Ui.tapText(f, "提交");
        Ui.waitUntil("the save", f::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(count, cars.size());

        // the vehicle now stands in 保定 (a city), not where it was registered
        car.put("regionid", "22");
        // Setting regionid to 22 directly in the stored map makes the loaded vehicle report that
        // region, which SaleCarActivity2 shows as 河北保定 in tv_area.
        SaleCarActivity2 e = Ui.start(SaleCarActivity2.class, new Intent().putExtra("car_sell_id", car.get("car_sell_id")));
        Ui.waitUntil("the vehicle", () -> Ui.text(e, R.id.et_price).equals("18.5"));
        assertEquals("河北保定", Ui.text(e, R.id.tv_area));
        assertEquals("否", Ui.text(e, R.id.tv_tezhong));
        // iv_up starts the multi-picture chooser. The test runs that chooser itself from the
        // started intent and then hands its result code and intent back to the form through
        // Ui.answer.
        Ui.tap(e.findViewById(R.id.iv_up));
        Intent started = Ui.started(e);
        ChoosePicsActivity pics = Ui.start(ChoosePicsActivity.class, started);
        Ui.tapText(pics, "添加图片");
        Ui.picture("l2.png", 0);
        Ui.album(pics, "l2.png");
        Ui.tapText(pics, "完成");
        Ui.answer(e, started, shadowOf(pics).getResultCode(), shadowOf(pics).getResultIntent());
        // A further picture is then set into tile 0 through the album, before a price that the
        // server refuses.
        Ui.picture("l3.png", 0);
        Ui.tile(e, 0);
        Ui.tapText(Ui.popup(), "从相册选择");
        Ui.album(e, "l3.png");
        Ui.type(e, R.id.et_price, "16.");
        Ui.tapText(e, "提交");
        Ui.waitForToast("价格、里程或上牌年份有误");
        assertFalse(e.isFinishing());
        Ui.type(e, R.id.et_price, "16");
        Ui.tapText(e, "提交");
        Ui.waitUntil("the save", e::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // These reads use the map loaded earlier, so they show this save: the retyped price 16 is
        // stored and regionid stays 22.
        assertEquals("16", car.get("car_money"));
        assertEquals("22", car.get("regionid"));
        // The saved pic value has to list exactly three uploaded paths, separated by commas.
        assertTrue(car.get("pic"), car.get("pic").matches("/upload/car/up\\d+\\.png(,/upload/car/up\\d+\\.png){2}"));
    }

    @Test
    public void photoTakenWhileTheFormWasRecreatedJoinsItsPictures() throws Exception {
        // Called before any form is built. Its return value is not used.
        Ui.store();
        // Reports external storage as mounted before the forms ask where to put a photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (Class<? extends Activity> form : List.of(SaleCarActivity.class, SaleCarActivity2.class)) {
            // Both publish forms go through the same steps: a new vehicle, with 拍照 chosen from
            // tile 0's popup.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(form, new Intent().putExtra("car_sell_id", "")).setup();
            Ui.tile(c.get(), 0);
            Ui.tapText(Ui.popup(), "拍照");
            Intent camera = Ui.started(c.get());
            // The photo's location is the Uri the form put into EXTRA_OUTPUT. Writing an 8x6 PNG
            // there makes a photo exist at that path.
            File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", shot);
            // the camera app covered the form long enough for the system to recreate it
            Activity recreated = c.recreate().get();
            // The result goes to the recreated activity, not to the one that asked, and carries no
            // data intent. The form therefore has to know the photo's path from state that
            // outlives recreation.
            Ui.answer(recreated, camera, Activity.RESULT_OK, null);
            // The test expects allPic to count 2 once the photo has joined the form's pictures.
            Ui.waitUntil("the photo", () -> ((Gallery) recreated.findViewById(R.id.allPic)).getCount() == 2);
        }
    }

    @Test
    public void detailShowsTheVehicleItsPicturesSimilarOnesAndIsKeptAndShared() {
        GoodDetailActivity2 a = Ui.start(GoodDetailActivity2.class,
                new Intent().putExtra("car_sell_id", "1").putExtra("car_more", "解放J6P 460马力 6X4 牵引车"));
        // Waiting for the status text 出售中 in tv_02 shows the vehicle has loaded before the other
        // fields are read.
        Ui.waitUntil("the vehicle", () -> Ui.text(a, R.id.tv_02).equals("出售中"));
        assertEquals("21.5万元", Ui.text(a, R.id.tv_01));
        assertEquals("【里程】：15000公里", Ui.text(a, R.id.tv_04));
        assertEquals("【年检】：2026-1", Ui.text(a, R.id.tv_10));
        assertEquals("联系电话：13800000001", Ui.text(a, R.id.tv_14));
        ViewGroup pictures = a.findViewById(R.id.viewPager_menu);
        // Vehicle 1 has three pictures. Tapping the first starts PicListActivity with all three in
        // banners.
        assertEquals(3, pictures.getChildCount());
        Ui.tap(pictures.getChildAt(0));
        Intent shown = Ui.started(a, PicListActivity.class);
        assertEquals(3, shown.getStringArrayListExtra("banners").size());

        GridView grid = a.findViewById(R.id.gd_01);
        // The similar vehicles arrive apart from the main record, so the grid is waited on by
        // itself until it holds four.
        Ui.waitUntil("four similar vehicles", () -> grid.getCount() == 4);
        // The grid is laid out before its first child is tapped, because a grid that has not been
        // laid out has no child views.
        Ui.layout(grid);
        Ui.tap(grid.getChildAt(0));
        Intent other = Ui.started(a, GoodDetailActivity2.class);
        // The detail started from the grid has to carry the car_sell_id of the grid's first item.
        assertEquals(((Map<?, ?>) grid.getItemAtPosition(0)).get("car_sell_id"), other.getStringExtra("car_sell_id"));

        Ui.tapText(a, "收藏");
        assertEquals("收藏成功,可在我的收藏查看", ShadowToast.getTextOfLatestToast());
        String kept = "select count(*) from usertable where car_sell_id='1' and money='21.5万元'";
        // 收藏 keeps the vehicle in the usertable table of stu.db. Exactly one row must hold id 1
        // with the shown price text.
        assertEquals(1, a.openOrCreateDatabase("stu.db", 0, null).compileStatement(kept).simpleQueryForLong());
        Ui.tapText(a, "在线客服");
        assertEquals("客服不在线", ShadowToast.getTextOfLatestToast());
        Ui.tapText(a, "分享");
        // 分享 starts a chooser, so the text being shared is read from the intent in its
        // EXTRA_INTENT.
        Intent send = Ui.started(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("我在优选车市看到一辆不错的车，你也来看看吧解放http://www.usedcars.example/sellcarinfo_1.html",
                send.getStringExtra(Intent.EXTRA_TEXT));

        Ui.tapText(a, "进店");
        HomeSearchCarListActivity2 shop = Ui.start(HomeSearchCarListActivity2.class, Ui.started(a, HomeSearchCarListActivity2.class));
        AdapterView<?> listed = shop.findViewById(R.id.xlistView);
        // The sellers come from Ui.onSale for member 1. Comparing sets ignores the order of the
        // list on screen.
        List<String> sellers = Ui.onSale(c -> c.get("member_id").equals("1"), Ui.latest("addtime"));
        Ui.waitUntil("the seller's vehicles", () -> new HashSet<String>(Ui.ids(listed)).equals(new HashSet<String>(sellers)));
    }
}
