/*
 * Declares row-click callbacks: one for a whole-row tap and two for taps on controls inside a row,
 * one of which also carries a string.
 */
package com.ralvavia.lookcomicjp.inter;

import android.view.View;

public interface OnItemClickListener {
	void onItemClick(View v, int pos);

	/**
	 * 列表项内部控件点击事件回调
	 */
	void onItemInnerClick(int pos);

	/**
	 * 列表项内部控件点击事件回调
	 */
	void onItemInnerClick(String ssid, int pos);
}
