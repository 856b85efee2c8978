/*
 * Declares a callback that receives an adapter position and the tapped child view.
 */
package com.ralvavia.lookcomicjp.inter;

import android.view.View;

public interface OnItemChildClickListener {
	void onItemChildClick(int position, View view);
}
