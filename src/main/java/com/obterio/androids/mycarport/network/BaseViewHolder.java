/*
 * Caches a row's child views in a SparseArray kept as the row's tag, so findViewById runs once per
 * id per row.
 */
package com.obterio.androids.mycarport.network;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存：每行查找一次，之后从行的 tag 中取
 */
public class BaseViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The row's tag must be unset or already this cache; any other tag object makes this cast
		// fail.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		// A null lookup result is stored as null, so an id missing from the row is searched again
		// on each call.
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
