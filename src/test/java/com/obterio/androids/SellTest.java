/*
 * Covers publishing and editing vehicles and working the member's own list. Each save is checked
 * in the "cars", "sellcounts" and "tops" tables of Ui.store(), and in the toasts and screens that
 * follow. ownCar copies a seeded vehicle under a new member and title; the returned map is read
 * after saves and removed from the table, so it is used as the stored row. Camera tests call
 * mediaStore to register a ContentProvider for MediaStore.AUTHORITY that records what the form
 * inserts. shot then writes an 8 by 6 PNG to the recorded DATA path before the camera's result is
 * answered.
 */
package com.obterio.androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;

import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.photoviewer.photoviewerinterface.ViewPagerDeleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SellTest {

    /** A copy of a seeded vehicle for the member, as the member's own row of this test. */
    private static Map<String, String> ownCar(String seedId, String member, String title) {
        // The LinkedHashMap copy keeps the seed's keys and their order, while the seeded row
        // itself stays unchanged.
        Map<String, String> car = new LinkedHashMap<String, String>(Ui.store().find("cars", "car_sell_id", seedId));
        car.put("member_id", member);
        car.put("car_more", title);
        return Ui.store().insert("cars", "car_sell_id", car);
    }

    /** Waits for the notice with the message, and confirms it. */
    private static void notice(String msg) {
        Ui.tapText(Ui.waitForDialog(msg), "确认");
    }

    private static ListView list(MySaleCarListActivity l, int rows) {
        ListView list = l.findViewById(R.id.xlistView);
        // Two of the list's rows are not vehicles, so ten vehicles means a count of 12.
        Ui.waitUntil(rows + " rows", () -> list.getAdapter() != null && list.getCount() - 2 == rows);
        Ui.layout(list);
        return list;
    }

    private static int count(String member, String kind) {
        // The member must have a "sellcounts" row whose field holds digits, or parseInt throws.
        return Integer.parseInt(Ui.store().find("sellcounts", "member_id", member).get(kind));
    }

    /** The device's media store, which tells the camera where to write: the values it was asked to insert. */
    private static ContentValues[] mediaStore() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A one-element array lets the anonymous provider hand the values back. asked[0] stays
        // null until the form inserts, and the tests read it after the camera intent has started.
        ContentValues[] asked = new ContentValues[1];
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Uri insert(Uri uri, ContentValues values) {
                asked[0] = values;
                // Answers with the given uri plus "1" as the new item's uri.
                return Uri.withAppendedPath(uri, "1");
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            // Only insert matters here; the other operations answer null or 0.
            @Override
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public int delete(Uri uri, String s, String[] a) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues v, String s, String[] a) {
                return 0;
            }
        });
        return asked;
    }

    /** The picture the camera writes where the media store told it. */
    private static File shot(ContentValues asked) throws Exception {
        // DATA holds the file path the form asked for. This must run after the form's insert,
        // since a null asked throws here.
        File shot = new File(asked.getAsString(MediaStore.Images.Media.DATA));
        shot.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", shot);
        return shot;
    }

    @Before
    public void grant() {
        // Shadow grants apply to the application, so every screen the tests start finds these
        // permissions granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void publishedVehicleIsInMyListAndInItsDetailWithItsPictures() throws Exception {
        Ui.login("1");
        Ui.picture("p1.png", 0xFF0000);
        Ui.picture("p2.png", 0x00FF00);
        // Counts member 1's vehicles on sale before the form opens, so the count in the opening
        // dialog can be checked.
        int onSale = Ui.store().where("cars", c -> c.get("member_id").equals("1") && c.get("state").equals("1")).size();
        MySaleCarListActivity l = Ui.start(MySaleCarListActivity.class);
        Ui.tapText(l, "发布");
        SaleCarActivity a = Ui.start(SaleCarActivity.class, Ui.started(l));
        Ui.tapText(Ui.waitForDialog("您有" + onSale + "辆车在售，新发布的车源将立即上架。"), "确定");

        Ui.tapText(a, "车型");
        Ui.tapInDialog("牵引车");
        Ui.runPicker(a, ChooseCarBrandActivity2.class, "解放", "J6P", "解放J6P 460马力 6X4 牵引车");
        Ui.pickDate(a, "上牌日期", 2019, 5, 10);
        Ui.pickDate(a, "保险到期", 2025, 3, 1);
        Ui.pickDate(a, "年检到期", 2025, 9, 1);
        Ui.tapText(a, "上牌地区");
        Ui.runPicker(a, ChooseAreaActivity2.class, "山东", "青岛");
        // The table size is taken before submitting. The first submit lacks a price, so it must
        // only show a toast and add no row, which is checked once the form is complete.
        int cars = Ui.store().table("cars").size();
        Ui.tapText(a, "提交");
        assertEquals("预售价格未填写", ShadowToast.getTextOfLatestToast());
        Ui.type(a, R.id.et_price, "18.5");
        Ui.type(a, R.id.et_distace, "60000");
        Ui.type(a, R.id.et_remark, "车况良好");
        Ui.tapText(a, "颜色");
        Ui.runPicker(a, ChooseColorActivity.class, "红色");
        Ui.tapText(a, "用途");
        Ui.tapInDialog("商用");
        Ui.tapText(a, "特种车辆");
        Ui.tapInDialog("是");
        Ui.tile(a, 0);
        Ui.tapText(Ui.popup(), "从相册选择");
        Ui.album(a, "p1.png", "p2.png");
        // Two album pictures give three gallery items: the pictures come first and one more tile
        // comes last, which is why tile 0 opens the picker while the form has no picture.
        assertEquals(3, ((Gallery) a.findViewById(R.id.allPic)).getCount());
        assertEquals(cars, Ui.store().table("cars").size());

        Ui.tapText(a, "提交");
        Ui.waitUntil("the save", a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The new vehicle is the last row of the table.
        Map<String, String> car = Ui.store().table("cars").get(Ui.store().table("cars").size() - 1);
        // The new row must carry every key that seeded car 1 has.
        assertTrue(car.keySet().containsAll(Ui.store().find("cars", "car_sell_id", "1").keySet()));
        // Expected values and fields run in parallel. The registration date 2019-5-10 is stored as
        // "2019" and "5", insurance 2025-3 as car_fj_1 and car_fj_2, inspection 2025-9 as car_fj_3
        // and car_fj_4, and price and distance as typed.
        assertEquals(Arrays.asList("1", "1", "1", "101", "1001", "2", "0", "211", "18.5", "60000", "6", "2019", "5", "2", "2025", "3",
                        "2025", "9", "审核通过", "解放J6P 460马力 6X4 牵引车", "2019年 解放J6P 460马力 6X4 牵引车", "张师傅", "13800000001"),
                Arrays.asList(car.get("state"), car.get("member_id"), car.get("brandid"), car.get("seriesid"), car.get("modelid"),
                        car.get("cartype"), car.get("type_two"), car.get("regionid"), car.get("car_money"), car.get("car_course"),
                        car.get("car_licheng"), car.get("car_card_year"), car.get("car_card_month"), car.get("car_use"),
                        car.get("car_fj_1"), car.get("car_fj_2"), car.get("car_fj_3"), car.get("car_fj_4"), car.get("car_check"),
                        car.get("car_more"), car.get("memo1"), car.get("car_send_name"), car.get("car_send_mobile")));
        assertEquals("1", car.get("istz"));
        // The field holds two uploaded paths, comma-separated, one for each album picture.
        assertTrue(car.get("pic"), car.get("pic").matches("/upload/car/up\\d+\\.png,/upload/car/up\\d+\\.png"));

        for (String path : car.get("pic").split(",")) {
            // Each uploaded file is read back over HTTP and must be 8 pixels wide.
            assertEquals(8, ImageIO.read(new URL("http://pic.usedcar.example" + path)).getWidth());
        }
        MySaleCarListActivity mine = Ui.start(MySaleCarListActivity.class);
        // Ten rows make the first page, and the new vehicle is child 1, the first vehicle row.
        ListView rows = list(mine, 10);
        View first = rows.getChildAt(1);
        assertEquals("解放J6P 460马力 6X4 牵引车", Ui.text(first, R.id.tv_title));
        assertEquals("￥18.5万", Ui.text(first, R.id.tv_car_money));
        Ui.tap(first.findViewById(R.id.tv_title));
        Intent detail = Ui.started(mine);
        assertEquals(car.get("car_sell_id"), detail.getStringExtra("car_sell_id"));
        GoodDetailActivity2 d = Ui.detail(detail);
        assertEquals("2019年 解放J6P 460马力 6X4 牵引车", Ui.text(d, R.id.tv_00));
        // The inspection month shows as picked, 9. The viewing place is member 1's city, not the
        // plate area picked on the form.
        assertEquals("【年检】：2025-9", Ui.text(d, R.id.tv_10));
        assertEquals("看车地点：河北石家庄", Ui.text(d, R.id.tv_11));
        // The detail screen has one page child per uploaded picture.
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.viewPager_menu)).getChildCount());

        SearchActivity found = Ui.start(SearchActivity.class, new Intent().putExtra("q", "解放J6P"));
        ListView results = found.findViewById(R.id.xlistView);
        Ui.waitUntil("the search", () -> results.getCount() > 2);
        // Position 0 is not a vehicle, so position 1 is the first hit, which must be the new
        // vehicle.
        assertEquals(car.get("car_sell_id"), ((Map<?, ?>) results.getItemAtPosition(1)).get("car_sell_id"));
    }

    @Test
    public void cameraPictureJoinsTheForm() throws Exception {
        Ui.login("1");
        ContentValues[] asked = mediaStore();
        SaleCarActivity a = Ui.start(SaleCarActivity.class, new Intent().putExtra("car_sell_id", ""));
        Ui.tile(a, 0);
        Ui.tapText(Ui.popup(), "拍照");
        Intent camera = Ui.started(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = shot(asked[0]);
        // The answer carries no data, so the form can find the picture only through the path it
        // registered before opening the camera.
        Ui.answer(a, camera, Activity.RESULT_OK, null);
        Ui.waitUntil("the photo", () -> ((Gallery) a.findViewById(R.id.allPic)).getCount() == 2);
        Ui.tile(a, 0);
        ArrayList<Item> files = Ui.started(a).getParcelableArrayListExtra("files");
        // The viewer opened from tile 0 lists the shot first, by the same absolute path.
        assertEquals(shot.getAbsolutePath(), files.get(0).getPhotoPath());
    }

    @Test
    public void cameraPictureJoinsTheFormRecreatedWhileTheCameraWasOpen() throws Exception {
        Ui.login("1");
        ContentValues[] asked = mediaStore();
        for (Class<? extends Activity> form : Arrays.asList(SaleCarActivity.class, SaleCarActivity2.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(form, new Intent().putExtra("car_sell_id", "")).setup();
            Ui.tile(c.get(), 0);
            Ui.tapText(Ui.popup(), "拍照");
            Intent camera = Ui.started(c.get());
            File shot = shot(asked[0]);
            // Recreating between the camera's start and its answer checks that each form keeps the
            // pending picture's path across recreation.
            c.recreate();
            Activity a = c.get();
            Ui.answer(a, camera, Activity.RESULT_OK, null);
            Ui.waitUntil("the photo", () -> ((Gallery) a.findViewById(R.id.allPic)).getCount() == 2);
            Ui.tile(a, 0);
            assertEquals(shot.getAbsolutePath(), Ui.started(a).<Item>getParcelableArrayListExtra("files").get(0).getPhotoPath());
        }
    }

    @Test
    public void publishFormOpenedOnAVehicleSavesThatVehicle() throws Exception {
        Ui.login("1");
        Ui.picture("p6.png", 0xFF00FF);
        Map<String, String> car = ownCar("1", "1", "改价测试车");
        int cars = Ui.store().table("cars").size();
        SaleCarActivity a = Ui.start(SaleCarActivity.class, new Intent().putExtra("car_sell_id", car.get("car_sell_id")));
        // The stored price appearing in the field shows that the vehicle has loaded before it is
        // changed.
        Ui.waitUntil("the vehicle", () -> Ui.text(a, R.id.et_price).equals(car.get("car_money")));
        Ui.type(a, R.id.et_price, "17.5");
        Ui.tapText(a, "上牌地区");
        Ui.runPicker(a, ChooseAreaActivity2.class, "山东", "青岛");
        Ui.tile(a, 0);
        Ui.tapText(Ui.popup(), "从相册选择");
        Ui.album(a, "p6.png");
        Ui.tapText(a, "提交");
        Ui.waitUntil("the save", a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Editing must not add a row, and the returned map shows the new price in place.
        assertEquals(cars, Ui.store().table("cars").size());
        assertEquals("17.5", car.get("car_money"));
    }

    @Test
    public void failedSaveLeavesTheEditFormOpen() {
        Ui.login("3");
        Map<String, String> car = ownCar("25", "3", "失败测试车");
        SaleCarActivity2 a = Ui.start(SaleCarActivity2.class, new Intent().putExtra("car_sell_id", car.get("car_sell_id")));
        Ui.waitUntil("the vehicle", () -> Ui.text(a, R.id.bianhao).equals(car.get("car_sell_id")));
        Ui.tapText(a, "上牌地区");
        Ui.runPicker(a, ChooseAreaActivity2.class, "山东", "青岛");
        Ui.type(a, R.id.et_price, "9.9");
        // the vehicle gone from the server meanwhile: the save fails, and the form stays with what was typed
        Ui.store().table("cars").remove(car);
        Ui.tapText(a, "提交");
        Ui.waitForToast("车辆不存在");
        Ui.settle(300);
        assertFalse(a.isFinishing());
        assertEquals("9.9", Ui.text(a, R.id.et_price));
    }

    @Test
    public void pictureTappedOnTheFormIsDroppedInTheViewer() throws Exception {
        Ui.login("1");
        File kept = Ui.picture("p3.png", 0x0000FF);
        Ui.picture("p4.png", 0xFFFF00);
        SaleCarActivity a = Ui.start(SaleCarActivity.class, new Intent().putExtra("car_sell_id", ""));
        Ui.tile(a, 0);
        Ui.tapText(Ui.popup(), "从相册选择");
        Ui.album(a, "p3.png", "p4.png");
        assertEquals(3, ((Gallery) a.findViewById(R.id.allPic)).getCount());

        Ui.tile(a, 1);
        Intent viewer = Ui.started(a);
        // The viewer gets two files, because the extra tile is not a picture.
        assertEquals(2, viewer.<Item>getParcelableArrayListExtra("files").size());
        ViewPagerDeleteActivity v = Ui.start(ViewPagerDeleteActivity.class, viewer);
        // Tile 1 opens the viewer on the second picture, shown as 2/2.
        assertEquals("2/2", Ui.findText(v, "2/2").getText().toString());
        Ui.tapText(v, "删除");
        v.onBackPressed();
        // The viewer's result, after a delete and back, is answered to the form, which then holds
        // one picture plus the extra tile.
        Ui.answer(a, viewer, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        assertEquals(2, ((Gallery) a.findViewById(R.id.allPic)).getCount());
        Ui.tile(a, 0);
        ArrayList<Item> files = Ui.started(a).getParcelableArrayListExtra("files");
        assertEquals(1, files.size());
        // p4 was the picture deleted, so p3 is the one left.
        assertEquals(kept.getAbsolutePath(), files.get(0).getPhotoPath());
    }

    @Test
    public void editReplacesAPictureAndSavesTheChange() throws Exception {
        Ui.login("3");
        Ui.picture("p4.png", 0xFFFF00);
        Ui.picture("p5.png", 0x00FFFF);
        Map<String, String> car = ownCar("25", "3", "编辑测试车");
        // istz "2" makes the form show 否, and picking 是 below must save "1".
        car.put("istz", "2");
        List<String> old = Arrays.asList(car.get("pic").split(","));
        MySaleCarListActivity l = Ui.start(MySaleCarListActivity.class);
        // The first page holds at most ten of member 3's vehicles on sale.
        ListView rows = list(l, Math.min(10, Ui.store().where("cars", c -> c.get("member_id").equals("3") && c.get("state").equals("1")).size()));
        Ui.tap(Ui.row(rows, "编辑测试车").findViewById(R.id.tv_set));
        SaleCarActivity2 a = Ui.start(SaleCarActivity2.class, Ui.started(l));
        Ui.waitUntil("the vehicle", () -> Ui.text(a, R.id.bianhao).equals(car.get("car_sell_id")));
        assertEquals(car.get("car_money"), Ui.text(a, R.id.et_price));
        assertEquals("2026-1|否", Ui.text(a, R.id.tv_data03) + "|" + Ui.text(a, R.id.tv_tezhong));

        Ui.tap(a.findViewById(R.id.iv_up));
        Intent started = Ui.started(a);
        ChoosePicsActivity pics = Ui.start(ChoosePicsActivity.class, started);
        ViewGroup shown = pics.findViewById(R.id.ll_pics);
        // There are three old pictures; deleting one and adding p4 leaves three.
        assertEquals(3, shown.getChildCount());
        Ui.tapText(pics, "删除");
        Ui.tapText(pics, "添加图片");
        Ui.album(pics, "p4.png");
        assertEquals(3, shown.getChildCount());
        Ui.tapText(pics, "完成");
        Ui.answer(a, started, shadowOf(pics).getResultCode(), shadowOf(pics).getResultIntent());

        Ui.tapText(a, "上牌地区");
        Ui.runPicker(a, ChooseAreaActivity2.class, "山东", "青岛");
        Ui.tile(a, 0);
        Ui.tapText(Ui.popup(), "从相册选择");
        Ui.album(a, "p5.png");
        Ui.tapText(a, "特种车辆");
        Ui.tapInDialog("是");
        Ui.type(a, R.id.et_price, "9.9");
        Ui.tapText(a, "提交");
        Ui.waitUntil("the save", a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String[] saved = car.get("pic").split(",");
        // The first old picture was deleted, so old[1] and old[2] lead, followed by the uploads of
        // p4 and p5: four paths in all.
        assertEquals(Arrays.asList(old.get(1), old.get(2)), Arrays.asList(saved[0], saved[1]));
        assertEquals(4, saved.length);
        assertTrue(car.get("pic"), saved[2].matches("/upload/car/up\\d+\\.png") && saved[3].matches("/upload/car/up\\d+\\.png"));
        assertEquals("9.9", car.get("car_money"));
        assertEquals("1", car.get("istz"));
        // The plate city is stored as picked.
        assertEquals("青岛", car.get("car_card_city"));

        GoodDetailActivity2 d = Ui.detail(new Intent().putExtra("car_sell_id", car.get("car_sell_id")));
        assertEquals("9.9万元", Ui.text(d, R.id.tv_01));
        assertEquals(4, ((ViewGroup) d.findViewById(R.id.viewPager_menu)).getChildCount());
        // the member's city, 济南, without a county
        assertEquals("看车地点：山东济南", Ui.text(d, R.id.tv_11));
    }

    @Test
    public void myListPagesAndItsRowsAreRefreshedPromotedAndMarkedSold() {
        Ui.login("1");
        Map<String, String> car = ownCar("1", "1", "列表测试车");
        // Keeps the send time from before the update, so the test can check that it changed.
        String sent = car.get("sendtime");
        int onSale = Ui.store().where("cars", c -> c.get("member_id").equals("1") && c.get("state").equals("1")).size();
        MySaleCarListActivity l = Ui.start(MySaleCarListActivity.class);
        ListView rows = list(l, 10);
        Ui.tapText(rows, "查看更多");
        // After 查看更多, the list holds all of member 1's vehicles on sale.
        rows = list(l, onSale);

        Ui.tap(Ui.row(rows, "列表测试车").findViewById(R.id.tv_tuiguang));
        notice("更新后，车源的发布时间将变为当前时间，排到列表前面。");
        // the server's clock is this JVM's: the new send time is no earlier than now
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Ui.tapInDialog("确认更新");
        Ui.waitUntil("the update", () -> ("更新成功，发布时间：" + car.get("sendtime")).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(car.get("sendtime"), !car.get("sendtime").equals(sent) && car.get("sendtime").compareTo(now) >= 0);

        // The count of promotions left is read first: the dialog must show this count and the
        // toast one less.
        int tj = count("1", "tj");
        Ui.tap(Ui.row(rows, "列表测试车").findViewById(R.id.tv_tuiguang2));
        notice("您还可以推广" + tj + "次，每次推广扣除1次。");
        Ui.tapInDialog("确认推广");
        Ui.waitForToast("推广成功，剩余推广次数" + (tj - 1) + "次");
        assertEquals("1", car.get("tuiguang"));

        // Marking a vehicle sold sets state "0" and drops its row, leaving one vehicle fewer in
        // the list.
        Ui.tap(Ui.row(rows, "列表测试车").findViewById(R.id.tv_del));
        Ui.tapInDialog("确认删除");
        Ui.waitForToast("已标记为已售");
        assertEquals("0", car.get("state"));
        assertEquals(onSale - 1, rows.getCount() - 2);
        assertNull(Ui.row(rows, "列表测试车"));
    }

    @Test
    public void topIsSavedForEachKindAndCountedDown() {
        Ui.login("1");
        int zd = count("1", "zd");
        int tops = Ui.store().table("tops").size();
        MySaleCarListActivity l = Ui.start(MySaleCarListActivity.class);
        ListView rows = list(l, 10);
        // Each entry is the kind to choose, followed by the choices made in turn, e.g. "J" then
        // "解放" for a brand.
        String[][] kinds = {{"投放车型", "牵引车"}, {"投放品牌", "J", "解放"}, {"投放地区", "山东"}};
        for (int i = 0; i < kinds.length; i++) {
            Ui.tap(rows.getChildAt(1).findViewById(R.id.tv_settop));
            // One top is spent per loop: with zd 5, the dialogs show 5, 4, 3 and the toasts 4, 3,
            // 2.
            notice("您还可以置顶" + (zd - i) + "次，每次置顶扣除1次。");
            for (String k : kinds[i]) {
                Ui.tapInDialog(k);
            }
            Ui.waitForToast("置顶成功，剩余置顶次数" + (zd - i - 1) + "次");
        }
        assertEquals(zd - 3, count("1", "zd"));
        // The three new tops are the last three rows, in the order they were set.
        List<Map<String, String>> saved = Ui.store().table("tops").subList(tops, tops + 3);
        // A type top stores the type name and leaves the brand and region names empty.
        assertEquals(Arrays.asList("牵引车", "", ""), Arrays.asList(saved.get(0).get("cartypename"), saved.get(0).get("brandname"), saved.get(0).get("regionname")));
        assertEquals("解放", saved.get(1).get("brandname"));
        assertEquals("山东", saved.get(2).get("regionname"));
        // The topped vehicle, child 1 of the list, belongs to member 1.
        assertEquals("1", Ui.store().find("cars", "car_sell_id", saved.get(0).get("car_sell_id")).get("member_id"));
    }
}
