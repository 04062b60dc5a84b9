// Stand-in for AlertView's item listener (the library is not served by any reachable registry).
package com.bigkoo.alertview;

public interface OnItemClickListener {
	void onItemClick(Object o, int position);
}
