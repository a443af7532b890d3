/*
 * When the process starts, records the application instance, opens the private Userinfo
 * preferences and initialises ImageLoader with its default configuration. The static getInstance
 * and Userinfo are usable only after this onCreate has run.
 */
package com.obterio.androids.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局应用：保存登录用户信息，初始化图片加载
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	/**
	 * 登录用户的信息（isLogin、member_id 等）
	 */
	public static SharedPreferences Userinfo;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Userinfo is static state shared by the activities, for example the member_id entry read
		// by the balance history and the money entry shown on the top-up screen.
		Userinfo = getSharedPreferences("Userinfo", Context.MODE_PRIVATE);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MyApplication getInstance() {
		return instance;
	}
}
