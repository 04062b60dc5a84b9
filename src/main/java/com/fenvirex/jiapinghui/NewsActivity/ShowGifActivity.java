/*
 * Opens a title-less screen with the show_gif layout and looks up its gif_lin container without
 * adding anything to it.
 */
package com.fenvirex.jiapinghui.NewsActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.fenvirex.jiapinghui.R;

/*******************************************
 * 文件用途--GIF展示
 **********************************************/
public class ShowGifActivity extends Activity {

	private LinearLayout mLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Has to run before setContentView for the title bar removal to work.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.show_gif);

		mLinearLayout = (LinearLayout) findViewById(R.id.gif_lin);

	}
	

}
