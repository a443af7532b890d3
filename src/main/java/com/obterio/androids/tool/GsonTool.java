/*
 * Parses a JSON string into the given reflective Type with a new Gson on each call, so generic
 * types such as a list of beans work too.
 */
package com.obterio.androids.tool;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 解析工具
 */
public class GsonTool {

	/**
	 * 把 json 字符串解析成给定类型的对象
	 */
	public static <T> T GsonToBean(String json, Type type) {
		return new Gson().fromJson(json, type);
	}
}
