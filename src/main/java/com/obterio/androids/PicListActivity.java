/*
 * Shows each address in the banners extra as a full-width image, stacked in ll_pics and loaded by
 * FinalBitmap. sale_beijingtu is shown while an image loads and when it fails. The back button
 * finishes the screen.
 */
package com.obterio.androids;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obterio.androids.application.MyApplication;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 车辆图片：extra "banners" 中的图片地址，按屏宽一张接一张显示
 */
public class PicListActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_list);
		findViewById(R.id.btn_back).setOnClickListener(this);
		LinearLayout ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
		FinalBitmap fb = FinalBitmap.create(MyApplication.getInstance());
		fb.configLoadingImage(R.drawable.sale_beijingtu);
		fb.configLoadfailImage(R.drawable.sale_beijingtu);
		// The banners extra is required: a missing list gives null, and the loop would throw on
		// size().
		ArrayList<String> banners = getIntent().getStringArrayListExtra("banners");
		for (int i = 0; i < banners.size(); i++) {
			ImageView imageView = new ImageView(this);
			// Adjusting view bounds with a WRAP_CONTENT height keeps each image's aspect ratio at
			// full width; for example, an 800x600 picture in a 720-pixel row becomes 540 pixels
			// tall.
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ll_pics.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			fb.display(imageView, banners.get(i));
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
