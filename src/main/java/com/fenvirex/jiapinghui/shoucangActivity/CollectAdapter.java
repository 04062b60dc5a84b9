/*
 * List adapter that shows saved items as rows, each with a picture, a name, a short intro and a
 * time. It holds one list of NewsBean, which comes from the constructor, can be swapped through
 * mynotifyDataSetChanged or extended through addList, and each change calls notifyDataSetChanged
 * so the list view redraws. getView reuses row views through a ViewHolder stored in the view's tag
 * and fills them from the bean at the requested position.
 */
package com.fenvirex.jiapinghui.shoucangActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.fenvirex.jiapinghui.MainAcivity.NewsBean;
import com.fenvirex.jiapinghui.R;
import com.fenvirex.jiapinghui.TAplication;
import com.fenvirex.jiapinghui.Tools.MyBitmapToCacheAndSDCard;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<NewsBean> listViewDatas;
	private ImageLoader imageLoader;
	private Context context;

	/**
	 * A null list becomes an empty one, so getCount never meets null. A non-null list is kept by
	 * reference, so later changes the caller makes to that list show up here after a redraw.
	 */
	public CollectAdapter(Context context, List<NewsBean> listViewDatas) {
		this.context = context;
		if (listViewDatas != null) {
			this.listViewDatas = listViewDatas;
		} else {
			this.listViewDatas = new ArrayList<NewsBean>();
		}
		// 获取LayoutInflater
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(TAplication.getNewInstance(context),
				MyBitmapToCacheAndSDCard.getImageCache(context));

	}

	/**
	 * A null list is ignored: the old data stays and no redraw is asked for.
	 */
	public void mynotifyDataSetChanged(List<NewsBean> listViewDatas) {
		if (listViewDatas != null) {
			this.listViewDatas = listViewDatas;
			this.notifyDataSetChanged();
		}

	}

	/**
	 * Appends to the current list in place, so a list shared with the caller grows as well; list
	 * must not be null, because addAll is called on it.
	 */
	public void addList(List<NewsBean> list) {
		if (listViewDatas == null) {
			listViewDatas = new ArrayList<NewsBean>();
		}
		listViewDatas.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listViewDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listViewDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id belongs to a slot, not to an item, and changes
		// when rows are removed.
		return position;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflate the layout and look up the child views only for a fresh row; a recycled row
		// already carries its ViewHolder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shou_cang_item, null);
			holder = new ViewHolder();

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.shou_cang_item_imageView1);
			holder.gongSiMingCheng = (TextView) convertView
					.findViewById(R.id.gong_si_ming_chen_tv);
			holder.jianJie = (TextView) convertView
					.findViewById(R.id.gong_si_jian_jie_tv);
			holder.time = (TextView) convertView
					.findViewById(R.id.shou_cang_fa_bu_shi_jian_tv);
			holder.vipImageView = (ImageView) convertView.findViewById(R.id.is_vip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NewsBean newsBeanPos = listViewDatas.get(position);
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Every branch below sets an image, so a recycled row never keeps the previous item's
		// picture.
		if (newsBeanPos.getImageUrl()==null||newsBeanPos.getImageUrl().length() == 0) {
			holder.imageView.setImageResource(R.drawable.logo);
		}else {
			if (newsBeanPos.getImageUrl().substring(0,4).equals("http")) {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance()
						.displayImage(newsBeanPos.getImageUrl(),holder.imageView);
			}else {
				holder.imageView.setImageResource(R.drawable.logo);
			}
		}
		// A null or empty title shows the fixed placeholder name instead.
		if (TextUtils.isEmpty(newsBeanPos.getTitle())) {
			holder.gongSiMingCheng.setText("该商家暂无名称");
		} else {
			holder.gongSiMingCheng.setText(newsBeanPos.getTitle());
		}
		
		
		// trim() removes leading and trailing whitespace, so any indent put in front of the intro
		// text is not shown; the intro must not be null.
		holder.jianJie.setText(newsBeanPos.getGongSiJianJie().trim());
		holder.time.setText(newsBeanPos.getTime());
	
		
		
		return convertView;
	}

	/**
	 * Holds the child views of one row so that reuse skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView gongSiMingCheng;
		TextView jianJie;
		ImageView imageView;
		TextView time;
		ImageView vipImageView;
	}
}
