/*
 * Edits a listing's picture list. It starts from a copy of the old_urls extra, lets each row be
 * deleted and appends paths picked in PhotoAlbumActivity. Every change rebuilds all rows through
 * showPics. The sure button returns the current list under old_urls with result code 3; back
 * closes without a result intent.
 */
package com.obterio.androids;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.photo.PhotoAlbumActivity;
import com.photo.choosephotos.util.PictureManageUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 修改车源图片：显示已有图片，可删除，可从相册添加，完成后返回新的图片列表（结果码 3）
 */
public class ChoosePicsActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code for the album pick; onActivityResult acts only on results that carry it.
	 */
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	private ArrayList<String> old_urls;
	private LinearLayout ll_pics;
	private FinalBitmap fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_pics);
		fb = FinalBitmap.create(this);
		// Copying the extra keeps deletions and additions out of the caller's list; the extra is
		// required, because the ArrayList copy constructor throws on null.
		old_urls = new ArrayList<String>(getIntent().getStringArrayListExtra("old_urls"));
		ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_add).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		showPics();
	}

	// 每张图片一行：图片和“删除”
	private void showPics() {
		ll_pics.removeAllViews();
		for (int i = 0; i < old_urls.size(); i++) {
			final String url = old_urls.get(i);
			View item = getLayoutInflater().inflate(R.layout.list_item_choose_pic, ll_pics, false);
			ImageView iv_pic = (ImageView) item.findViewById(R.id.iv_pic);
			// Entries starting with http are remote and loaded by FinalBitmap; any other entry is
			// treated as a local file path from the album and decoded by
			// PictureManageUtil.getCompressBm.
			if (url.startsWith("http")) {
				fb.display(iv_pic, url);
			} else {
				iv_pic.setImageBitmap(PictureManageUtil.getCompressBm(url));
			}
			item.findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// remove(Object) drops only the first equal entry, so with a duplicated path
					// one tap removes one copy; the rows are then rebuilt from the list.
					old_urls.remove(url);
					showPics();
				}
			});
			ll_pics.addView(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_add:
			startActivityForResult(new Intent(this, PhotoAlbumActivity.class), PHOTO_PICKED_WITH_DATA);
			break;
		case R.id.sure:
			Intent intent = new Intent();
			intent.putStringArrayListExtra("old_urls", old_urls);
			setResult(3, intent);
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or a result with no data intent, leaves the list unchanged.
		if (requestCode == PHOTO_PICKED_WITH_DATA && resultCode == RESULT_OK && data != null) {
			ArrayList<Item> items = data.getParcelableArrayListExtra("fileNames");
			for (Item item : items) {
				// Picked paths are appended after the existing ones; for example, two urls plus
				// three picks give five rows in that order.
				old_urls.add(item.getPhotoPath());
			}
			showPics();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
