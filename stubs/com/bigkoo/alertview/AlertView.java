// Stand-in for the AlertView library (not served by any reachable registry): a plain dialog that lists the
// destructive items, then the others, with the cancel text as its button; a tapped item's index goes to the listener.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
	public enum Style {
		ActionSheet
	}

	private final AlertDialog.Builder builder;

	public AlertView(String title, String msg, String cancel, String[] destructive,
			String[] others, Context context, Style style, final OnItemClickListener listener) {
		List<String> items = new ArrayList<String>();
		if (destructive != null) {
			items.addAll(Arrays.asList(destructive));
		}
		if (others != null) {
			items.addAll(Arrays.asList(others));
		}
		builder = new AlertDialog.Builder(context).setTitle(title)
				.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onItemClick(AlertView.this, which);
					}
				}).setNegativeButton(cancel, null);
	}

	public void show() {
		builder.show();
	}
}
