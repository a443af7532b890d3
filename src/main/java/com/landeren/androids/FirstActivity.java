/*
 * Builds a home screen for browsing cars. On creation it reads the saved province and city and
 * posts them with a token to a city lookup service. It stores the returned region id and only then
 * loads the home content for that region. That second request fills three areas from one JSON
 * reply: an auto-scrolling banner pager, a hot-brand grid that ends with an extra "其他" entry, and
 * five category image tiles. A fixed vehicle-type grid is filled locally just before that request.
 * Picking a county in the area chooser clears every list and reruns the whole chain; other taps
 * open search or filtered car lists, each with a slide animation applied through the parent
 * activity.
 */
package com.landeren.androids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.autoscrollview.adapter.ImagePagerAdapter;
import com.autoscrollview.widget.AutoScrollViewPager;
import com.autoscrollview.widget.indicator.CirclePageIndicator;
import com.landeren.androids.adapter.FirstAdapter;
import com.landeren.androids.adapter.HotBrandAdapter;
import com.landeren.androids.bean.First;
import com.obterio.androids.ChooseAreaActivity;
import com.obterio.androids.HomeSearchCarListActivity2;
import com.obterio.androids.SearchActivity;
import com.obterio.androids.application.Data;
import com.obterio.androids.application.MyApplication;
import com.obterio.androids.bean.HotBrand;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class FirstActivity extends Activity implements View.OnClickListener {

	private AutoScrollViewPager viewPager;// 广告轮播的ViewPager
	/**
	 * Page dots for the banner; initViewPager binds them to viewPager each time a new banner
	 * adapter is set.
	 */
	private CirclePageIndicator indicator;
	/**
	 * Application context, used for the banner adapter and for the brand-result intent in
	 * onActivityResult.
	 */
	private Context context;
	/**
	 * Editor on MyApplication.Userinfo; the region_id it commits is read back from Userinfo by
	 * initData.
	 */
	private SharedPreferences.Editor editor;

	// 首个ViewPager
	private ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	/**
	 * Stays null until the first successful home reply, so every notify call on it is
	 * null-guarded.
	 */
	private ImagePagerAdapter imagePagerAPP;
	private FinalBitmap fb;

	private GridView gd_00;
	/**
	 * Created on the first initData call and afterwards only notified, because it keeps using the
	 * same firsts list.
	 */
	private FirstAdapter myadapter;
	private GridView gd_01;
	/**
	 * Replaced with a new adapter on every home reply that carries at least one brand.
	 */
	private HotBrandAdapter myadapter1;

	/**
	 * Five fixed category tiles; tile N opens the car list with showtype N+1 and shows the picture
	 * at pic_urls index N.
	 */
	private ImageView iv_newpro_00;
	private ImageView iv_newpro_01;
	private ImageView iv_newpro_02;
	private ImageView iv_newpro_03;
	private ImageView iv_newpro_04;

	private WindowManager wm;

	/**
	 * Filled by initData, which only appends, so the list is cleared before each reload to avoid
	 * duplicate entries.
	 */
	private ArrayList<First> firsts = new ArrayList<First>();
	private ArrayList<HotBrand> hotBrands = new ArrayList<HotBrand>();

	/**
	 * Picture urls from the reply's datathree array, kept in reply order.
	 */
	private ArrayList<String> pic_urls = new ArrayList<String>();

	private TextView tv_area;
	/**
	 * Sent to the lookup together with city_name and counties_name; counties_name stays empty
	 * until the chooser returns a county-level pick.
	 */
	private String provice_name = "";
	private String city_name = "";
	private String counties_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is stored rather than the activity itself.
		context = getApplicationContext();
		editor = MyApplication.Userinfo.edit();
		fb = FinalBitmap.create(this);
		setContentView(R.layout.activity_first);

		ImageView iv_second_search = (ImageView) findViewById(R.id.iv_second_search);
		tv_area = (TextView) findViewById(R.id.tv_area);
		// Shows the saved city, or an empty label when none has been stored yet.
		tv_area.setText(MyApplication.Userinfo.getString("city", ""));

		provice_name = MyApplication.Userinfo.getString("provice", "");
		city_name = MyApplication.Userinfo.getString("city", "");

		// Starts the lookup → store region id → initData chain; all home content depends on this
		// request succeeding.
		GetCityByName(provice_name, city_name, counties_name);

		iv_newpro_00 = (ImageView) findViewById(R.id.iv_newpro_00);
		iv_newpro_01 = (ImageView) findViewById(R.id.iv_newpro_01);
		iv_newpro_02 = (ImageView) findViewById(R.id.iv_newpro_02);
		iv_newpro_03 = (ImageView) findViewById(R.id.iv_newpro_03);
		iv_newpro_04 = (ImageView) findViewById(R.id.iv_newpro_04);

		viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		gd_00 = (GridView) findViewById(R.id.gd_00);
		gd_01 = (GridView) findViewById(R.id.gd_01);

		ViewGroup.LayoutParams l_params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		wm = this.getWindowManager();

		// Keeps the banner at a 510:1280 height-to-width ratio. For example, a width of 1080 gives
		// 1080*510/1280 = 430 after integer division. Multiplying first avoids losing precision.
		l_params.height = wm.getDefaultDisplay().getWidth() * 510 / 1280;
		viewPager.setLayoutParams(l_params);

		iv_second_search.setOnClickListener(this);
		tv_area.setOnClickListener(this);

		iv_newpro_00.setOnClickListener(this);
		iv_newpro_01.setOnClickListener(this);
		iv_newpro_02.setOnClickListener(this);
		iv_newpro_03.setOnClickListener(this);
		iv_newpro_04.setOnClickListener(this);
		// The alias result is ignored, so a failed registration goes unnoticed here.
		TagAliasCallback mAliasCallback = new TagAliasCallback() {
			
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
			}
		};
		// Registers a fixed push alias for this device through JPush.
		JPushInterface.setAlias(this, "jpush_test2", mAliasCallback);
	}

	/**
	 * Sends the three area names and the token as one JSON string in the form field sJson. On a
	 * usable reply it saves region_id and calls initData; on a network failure it only shows a
	 * toast.
	 */
	private void GetCityByName(String provice_name, String city_name,
			String counties_name) {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("provice_name", provice_name);
		pHashMap.put("city_name", city_name);
		pHashMap.put("counties_name", counties_name);
		pHashMap.put("token", Data.token);
		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		finalHttp.post("https://api1.carsite.example/City/City.asmx/GetCityByName",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {
							// The reply body is parsed from its string form; a non-JSON body
							// throws and is caught below.
							JSONObject jsonObject = new JSONObject(t.toString());
							// getString throws if code or msg is absent, which skips the region
							// update entirely.
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("msg");
							if (!"".equals(msg)) {

							}

							// Both "ok" and "errorCode" are handled as success; either one still
							// needs a region_id key, or parsing stops with an exception.
							if ("ok".equals(code) || "errorCode".equals(code)) {
								String region_id = jsonObject
										.getString("region_id");
								editor.putString("region_id", region_id);
								// commit writes synchronously, so initData on the next line reads
								// the new region_id from Userinfo.
								editor.commit();
								initData();
							} else if ("error".equals(code)) {

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Nothing is loaded on failure, and the screen keeps whatever lists it
						// already had.
						Toast.makeText(FirstActivity.this, "网络异常，请检查网络后重试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Every branch opens another screen and then asks getParent() for the slide animation.
		// This assumes the activity is embedded in a parent, because getParent() returns null for
		// a standalone activity.
		switch (v.getId()) {

		case R.id.tv_area:
			Intent toChooseAreaActivity = new Intent(this,
					ChooseAreaActivity.class);
			// Request code 1 is not checked on return; onActivityResult chooses its branch by
			// resultCode alone.
			startActivityForResult(toChooseAreaActivity, 1);
			getParent().overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.iv_second_search:
			Intent toSearchActivity = new Intent(this, SearchActivity.class);
			startActivity(toSearchActivity);
			getParent().overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		// The five tiles differ only in showtype ("1" to "5") and the title passed to the list
		// screen.
		case R.id.iv_newpro_00:
			Intent toHomeSearchCarListActivity00 = new Intent(this,
					HomeSearchCarListActivity2.class);
			toHomeSearchCarListActivity00.putExtra("showtype", "1");
			toHomeSearchCarListActivity00.putExtra("title", "个人好车");
			startActivity(toHomeSearchCarListActivity00);
			getParent().overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.iv_newpro_01:
			Intent toHomeSearchCarListActivity01 = new Intent(this,
					HomeSearchCarListActivity2.class);
			toHomeSearchCarListActivity01.putExtra("showtype", "2");
			toHomeSearchCarListActivity01.putExtra("title", "准新车");
			startActivity(toHomeSearchCarListActivity01);
			getParent().overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.iv_newpro_02:
			Intent toHomeSearchCarListActivity02 = new Intent(this,
					HomeSearchCarListActivity2.class);
			toHomeSearchCarListActivity02.putExtra("showtype", "3");
			toHomeSearchCarListActivity02.putExtra("title", "经济非运营");
			startActivity(toHomeSearchCarListActivity02);
			getParent().overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.iv_newpro_03:
			Intent toHomeSearchCarListActivity03 = new Intent(this,
					HomeSearchCarListActivity2.class);
			toHomeSearchCarListActivity03.putExtra("showtype", "4");
			toHomeSearchCarListActivity03.putExtra("title", "中档舒适");
			startActivity(toHomeSearchCarListActivity03);
			getParent().overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.iv_newpro_04:
			Intent toHomeSearchCarListActivity04 = new Intent(this,
					HomeSearchCarListActivity2.class);
			toHomeSearchCarListActivity04.putExtra("showtype", "5");
			toHomeSearchCarListActivity04.putExtra("title", "高端大气");
			startActivity(toHomeSearchCarListActivity04);
			getParent().overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 2 with a non-empty area_prov means a county-level pick. Both branches for
		// code 2, and the branch for code 1, read extras from data, so a result intent must be
		// present.
		if (resultCode == 2
				&& !"".equals(data.getStringExtra("area_prov"))) {// 如果选择到区县级
			provice_name = data.getStringExtra("area_prov");// 省
			// The ids are read but not used; only the names feed the lookup.
			@SuppressWarnings("unused")
			String provice_id = data.getStringExtra("area_prov_id");
			city_name = data.getStringExtra("area_city");// 城市
			@SuppressWarnings("unused")
			String city_id = data.getStringExtra("area_city_id");
			counties_name = data.getStringExtra("area_counties");// 区县
			@SuppressWarnings("unused")
			String counties_id = data.getStringExtra("area_counties_id");
			String name = data.getStringExtra("name");// 用于展示的地区名
			tv_area.setText(name);

			// Empties every list and refreshes the existing adapters before the new request, so
			// the old region's items disappear at once and later appends do not stack on top of
			// them.
			datas.clear();
			firsts.clear();
			hotBrands.clear();
			pic_urls.clear();

			if (myadapter != null) {
				myadapter.notifyDataSetChanged();
			}
			if (myadapter1 != null) {
				myadapter1.notifyDataSetChanged();
			}
			if (imagePagerAPP != null) {
				imagePagerAPP.notifyDataSetChanged();
			}

			// Reruns the full chain with the newly chosen names.
			GetCityByName(provice_name, city_name, counties_name);
		} else if (resultCode == 2
				&& "".equals(data.getStringExtra("area_prov"))) {// 选择到市级

			String name = data.getStringExtra("name");// 用于展示的地区名
			tv_area.setText(name);
		} else if (resultCode == 1) {
			String optBrand_id = data.getStringExtra("optBrand_id");
			String optBrand = data.getStringExtra("optBrand");
			@SuppressWarnings("unused")
			String optSerial_id = data.getStringExtra("optSerial_id");
			String optSerial = data.getStringExtra("optSerial");
			String car_type = data.getStringExtra("car_type");
			@SuppressWarnings("unused")
			String car_type_text = data.getStringExtra("car_type_text");
			@SuppressWarnings("unused")
			String optCar = data.getStringExtra("optCar");
			@SuppressWarnings("unused")
			String optCarName = data.getStringExtra("optCarName");

			Intent toHomeSearchCarListActivity2 = new Intent(context,
					HomeSearchCarListActivity2.class);
			// The title is the brand name directly followed by the series name, with no separator.
			toHomeSearchCarListActivity2.putExtra("title", optBrand + optSerial); // 车型描述
			toHomeSearchCarListActivity2.putExtra("q", "");
			toHomeSearchCarListActivity2.putExtra("car_send_id", ""); // 车型ID串
			toHomeSearchCarListActivity2.putExtra("cartype", car_type); // 车辆类型
			toHomeSearchCarListActivity2.putExtra("brandid", optBrand_id); // 品牌ID
			startActivity(toHomeSearchCarListActivity2);
			getParent().overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取banner
	 */
	private void initData() {

		// 第一块儿数据
		firsts.add(new First("1", "轿车", R.drawable.first4, Color.BLACK));
		// Fixed vehicle types with ids "1", "3", "4" and "5"; they are added on every call, which
		// is why callers clear firsts beforehand.
		firsts.add(new First("3", "越野车", R.drawable.first1, Color.BLACK));
		firsts.add(new First("4", "商务车", R.drawable.first2, Color.BLACK));
		firsts.add(new First("5", "货车", R.drawable.first3, Color.BLACK));

		if (myadapter != null) {
			myadapter.notifyDataSetChanged();
		} else {
			myadapter = new FirstAdapter(this, firsts);
			gd_00.setAdapter(myadapter);
		}

		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		HashMap<String, String> pHashMap = new HashMap<String, String>();
		pHashMap.put("token", Data.token);
		// Reads the region_id that the lookup callback has just committed.
		pHashMap.put("region_id",
				MyApplication.Userinfo.getString("region_id", ""));

		Gson gson = new Gson();
		params.put("sJson", gson.toJson(pHashMap));
		finalHttp.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		finalHttp.post("https://api1.carsite.example/Banner/Banner.asmx/GetHome",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						// Prints the raw reply to standard output.
						System.out.println(t.toString());
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(t.toString());

							String code = jsonObject.getString("code");

							// Only "ok" is parsed; any other code leaves the banner, brand and
							// tile areas empty.
							if ("ok".equals(code)) {
								int i;
								JSONArray ja_data = jsonObject
										.getJSONArray("data");
								// Each banner entry becomes a map with four keys (region_id,
								// titles, imgurl, hrefurl) that is handed to ImagePagerAdapter.
								for (i = 0; i < ja_data.length(); i++) {
									String region_id = ja_data
											.getJSONObject(i).getString(
													"region_id");
									String titles = ja_data.getJSONObject(i)
											.getString("titles");
									String imgurl = ja_data.getJSONObject(i)
											.getString("imgurl");
									String hrefurl = ja_data.getJSONObject(i)
											.getString("hrefurl");

									HashMap<String, Object> hashMap = new HashMap<String, Object>();
									hashMap.put("region_id", region_id);
									hashMap.put("titles", titles);
									hashMap.put("imgurl", imgurl);
									hashMap.put("hrefurl", hrefurl);

									datas.add(hashMap);
								}
								// The banner is built before datatwo is read, so it still shows if
								// a later array is missing and parsing throws.
								initViewPager();

								JSONArray ja_datatwo = jsonObject
										.getJSONArray("datatwo");
								for (i = 0; i < ja_datatwo.length(); i++) {
									String brandid = ja_datatwo
											.getJSONObject(i)
											.getString("brandid");
									String brandname = ja_datatwo
											.getJSONObject(i).getString(
													"brandname");
									String picurl = ja_datatwo
											.getJSONObject(i).getString("picurl");

									// Each brand gets 0 and black as its last two values, the same
									// as the trailing "其他" entry.
									hotBrands.add(new HotBrand(brandid,
											brandname, picurl, 0, Color.BLACK));
								}

								// The "其他" entry is appended only when the server sent at least
								// one brand. With zero brands, gd_01 keeps its previous adapter,
								// which points at the cleared list.
								if (hotBrands.size() > 0) {
									hotBrands.add(new HotBrand("", "其他", "", 0,
											Color.BLACK));
									myadapter1 = new HotBrandAdapter(
											FirstActivity.this, hotBrands);
									gd_01.setAdapter(myadapter1);
								}

								String show_id;
								String picurl;
								JSONArray datathree = jsonObject
										.getJSONArray("datathree");
								for (i = 0; i < datathree.length(); i++) {

									show_id = datathree.getJSONObject(i)
											.getString("show_id");
									picurl = datathree.getJSONObject(i)
											.getString("picurl");
									pic_urls.add(picurl);
								}

								// The tiles load only when there are at least five pictures; with
								// fewer they keep their old images, and any picture past the fifth
								// is ignored.
								if (pic_urls.size() >= 5) {
									ImageLoader.getInstance().displayImage(
											pic_urls.get(0), iv_newpro_00);
									ImageLoader.getInstance().displayImage(
											pic_urls.get(1), iv_newpro_01);
									ImageLoader.getInstance().displayImage(
											pic_urls.get(2), iv_newpro_02);
									ImageLoader.getInstance().displayImage(
											pic_urls.get(3), iv_newpro_03);
									ImageLoader.getInstance().displayImage(
											pic_urls.get(4), iv_newpro_04);
								}
							}
						} catch (JSONException e) {
							// A missing key stops parsing at that point; items already added stay
							// in the lists.
							e.printStackTrace();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(FirstActivity.this, "网络异常，请检查网络后重试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * 广告轮播
	 */
	private void initViewPager() {
		// A new adapter is created on every successful reply, wrapping the shared datas list.
		imagePagerAPP = new ImagePagerAdapter(context, datas);
		viewPager.setAdapter(imagePagerAPP);
		indicator.setViewPager(viewPager);
		imagePagerAPP.notifyDataSetChanged();
		indicator.setOrientation(LinearLayout.HORIZONTAL);// 切换方向，水平切换
		// Advances to the next banner every 3500 ms.
		viewPager.setInterval(3500);
		viewPager.setSlideBorderMode(0);
		// With cycling on, auto-scroll wraps from the last banner back to the first.
		viewPager.setCycle(true);
		viewPager.setBorderAnimation(true);
		// Starts scrolling only after the adapter, indicator and timing are all set.
		viewPager.startAutoScroll();
	}
}
