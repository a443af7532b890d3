package com.obterio.androids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obterio.androids.application.MyApplication;
import com.photo.choosephotos.photo.PhotoAlbumActivity;

import org.apache.http.client.CookieStore;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.MemberApi;
import backend.Store;

/** Test helpers: start screens with the server stand-in, wait for replies, find and tap views. */
public final class Ui {

    private Ui() {
    }

    /** Starts the server stand-in and the activity, resumed and visible. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        BackendServer.start();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** The server stand-in's data (started if need be). */
    public static Store store() {
        return BackendServer.start().store;
    }

    /** The vehicle detail started with the intent, once it shows LoadCarInfo's vehicle. */
    public static GoodDetailActivity2 detail(Intent intent) {
        GoodDetailActivity2 d = start(GoodDetailActivity2.class, intent);
        waitUntil("the vehicle", () -> d.findViewById(R.id.carbottom).getVisibility() == View.VISIBLE);
        return d;
    }

    /** The car_sell_id of each row of a vehicle list or grid, in order. */
    public static List<String> ids(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<String> out = new ArrayList<String>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add((String) ((Map<?, ?>) a.getItem(i)).get("car_sell_id"));
        }
        return out;
    }

    /** The ids of the stored vehicles on sale that pass the test, in the given order. */
    public static List<String> onSale(Predicate<Map<String, String>> test, Comparator<Map<String, String>> order) {
        List<Map<String, String>> cars = store().where("cars", c -> "1".equals(c.get("state")) && test.test(c));
        cars.sort(order);
        List<String> out = new ArrayList<String>();
        cars.forEach(c -> out.add(c.get("car_sell_id")));
        return out;
    }

    /** Latest of the key (addtime, sendtime) first. */
    public static Comparator<Map<String, String>> latest(String key) {
        return Comparator.comparing((Map<String, String> c) -> c.get(key)).reversed();
    }

    /** The value of an object's own field, e.g. what a screen keeps of a reply it shows nowhere. */
    public static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the seeded member in as LoginActivity does: the member's profile in MyApplication.Userinfo. */
    public static void login(String memberId) {
        Map<String, String> m = store().find("members", "member_id", memberId);
        SharedPreferences.Editor e = MyApplication.Userinfo.edit().putBoolean("isLogin", true).putString("member_id", memberId)
                .putString("member_name", m.get("user_name")).putString("member_mobile", m.get("phone"));
        for (String k : new String[] {"member_provice", "member_provice_id", "member_city", "member_city_id", "member_xian",
                "member_xian_id", "member_wx"}) {
            e.putString(k, m.get(k));
        }
        e.commit();
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper for a while, e.g. where nothing must happen. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first shown view under root whose text is exactly the given one, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView findText(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text);
    }

    /** The text of the view with the id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Types the text into the field with the id. */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the picture code, then types the digits the server drew for this screen's session. */
    public static void typePicCode(Activity a, Supplier<CookieStore> cookies) {
        waitUntil("the picture code", () -> cookies.get() != null);
        assertNotNull(((ImageView) a.findViewById(R.id.get_imgcode2)).getDrawable());
        type(a, R.id.et_imgcode, MemberApi.picCode(cookies.get().getCookies().get(0).getValue()));
    }

    /** Logs in on the login screen by account and password (密码登录). */
    public static LoginActivity passwordLogin(LoginActivity a, String account, String password) {
        tapText(a, "密码登录");
        type(a, R.id.et_phone, account);
        typePicCode(a, () -> a.cookieStore);
        type(a, R.id.et_passward, password);
        tap(a.findViewById(R.id.login));
        return a;
    }

    /** Taps the view that shows the text (the view itself, or the nearest clickable parent). */
    public static void tapText(View root, String text) {
        TextView v = findText(root, text);
        assertNotNull("no view shows " + text, v);
        tap(v);
    }

    public static void tapText(Activity a, String text) {
        tapText(a.getWindow().getDecorView(), text);
    }

    /** Taps the view, or its nearest clickable parent, or where that is a list's row, the row as the list would. */
    public static void tap(View v) {
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View
                && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        if (!target.hasOnClickListeners() && target.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) target.getParent();
            int pos = list.getPositionForView(target);
            list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
        } else {
            target.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays out a list so that its rows exist as views. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /** Pulls the list down to refresh, once the 3 s the screens wait after a load before they allow it again have passed. */
    public static void pullDown(View list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** The shown row of the list that holds the text, or null (the list is laid out first). */
    public static View row(View list, String text) {
        layout(list);
        View v = findText(list, text);
        while (v != null && v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The window of the dialog shown last. */
    public static View dialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", d);
        return d.getWindow().getDecorView();
    }

    /** Waits until the dialog shown last shows the text, and returns its window. */
    public static View waitForDialog(String text) {
        waitUntil(text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(dialog(), text) != null);
        return dialog();
    }

    /** Waits until the dialog shown last offers the text, and taps it. */
    public static void tapInDialog(String text) {
        tapText(waitForDialog(text), text);
    }

    /** Waits until the toast shown last says the text. */
    public static void waitForToast(String text) {
        waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the label, sets the date picker it opens (the timepicker layout) and confirms it. */
    public static void pickDate(Activity a, String label, int y, int m, int d) {
        tapText(a, label);
        ((NumberPicker) dialog().findViewById(R.id.year)).setValue(y);
        ((NumberPicker) dialog().findViewById(R.id.month)).setValue(m);
        ((NumberPicker) dialog().findViewById(R.id.day)).setValue(d);
        tapText(dialog(), "确定");
    }

    /** A small picture file in the device's picture folder. */
    public static File picture(String name, int rgb) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, rgb);
        File f = new File(dir, name);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Picks the named pictures in the album the activity started. */
    public static void album(Activity a, String... names) {
        Intent started = started(a, PhotoAlbumActivity.class);
        PhotoAlbumActivity album = start(PhotoAlbumActivity.class, started);
        for (String n : names) {
            tapText(album, n);
        }
        tapText(album, "确定");
        answer(a, started, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    /** Taps the n-th tile of the form's picture strip (the last is "+"). */
    public static void tile(Activity a, int n) {
        Gallery g = a.findViewById(R.id.allPic);
        g.performItemClick(g.getAdapter().getView(n, null, g), n, n);
    }

    /** The next activity the given one started. */
    public static Intent started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    /** The next activity the given one started, which must be of the type. */
    public static Intent started(Activity a, Class<? extends Activity> type) {
        Intent next = started(a);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Runs the picker the activity started, taps the texts in turn, and hands its result back. */
    public static void runPicker(Activity a, Class<? extends Activity> type, String... texts) {
        pick(a, type, texts);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As runPicker, but the main looper does not run after the result: no reply the result asks for has come yet. */
    public static void pick(Activity a, Class<? extends Activity> type, String... texts) {
        Intent started = started(a, type);
        Activity picker = start(type, started);
        for (String t : texts) {
            waitUntil(t, () -> findText(picker, t) != null);
            tapText(picker, t);
        }
        shadowOf(a).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Answers the started activity's result to the activity that started it. */
    public static void answer(Activity a, Intent started, int resultCode, Intent data) {
        shadowOf(a).receiveResult(started, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
