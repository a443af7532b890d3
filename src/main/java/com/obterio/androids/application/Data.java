package com.obterio.androids.application;

/**
 * 接口公共参数
 */
public class Data {

	/**
	 * 每个接口请求都带上的 token
	 */
	public static String token = "androids";
}
