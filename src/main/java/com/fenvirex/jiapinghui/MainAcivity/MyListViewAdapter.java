/*
 * Binds a list of NewsBean items to list-view rows, each showing an image, a VIP badge, a title, a
 * summary and a time. The constructor and mynotifyDataSetChanged swap in the backing list, and
 * addList appends to it. Each of those two methods ends with notifyDataSetChanged, so the list
 * view calls getCount and getView again. getView reuses recycled rows through a ViewHolder stored
 * as the row's tag, so child views are looked up only when a row is first inflated.
 */
package com.fenvirex.jiapinghui.MainAcivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.fenvirex.jiapinghui.R;
import com.fenvirex.jiapinghui.TAplication;
import com.fenvirex.jiapinghui.Tools.MyBitmapToCacheAndSDCard;

import java.util.ArrayList;
import java.util.List;

public class MyListViewAdapter extends BaseAdapter {
	
	/**
	 * The backing list is held by reference, not copied. A null argument to the constructor
	 * becomes an empty list, so getCount returns 0 before any data arrives.
	 */
	private List<NewsBean> listViewDatas;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	
	public MyListViewAdapter(Context context, List<NewsBean> listViewDatas) {
		if (listViewDatas!=null) {
			this.listViewDatas = listViewDatas;
		}else {
			this.listViewDatas = new ArrayList<NewsBean>();
		}
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  //获取布局资源xml
		imageLoader = new ImageLoader(TAplication.getNewInstance(context),
				MyBitmapToCacheAndSDCard.getImageCache(context));
	}
	
	/**
	 * Replaces the list by reference and refreshes the view. A null argument is ignored with no
	 * refresh, so the old rows stay on screen.
	 */
	public void mynotifyDataSetChanged(List<NewsBean> listViewDatas){
		if (listViewDatas!=null) {
			this.listViewDatas=listViewDatas;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends to the current list. Because the constructor and mynotifyDataSetChanged keep the
	 * caller's list by reference, that caller's list grows too.
	 */
	public void addList(List<NewsBean> list){
		if (listViewDatas == null) {
			listViewDatas = new ArrayList<NewsBean>();
		}
		listViewDatas.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listViewDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listViewDatas.get(position);
	}

	/**
	 * The row id is just the position, so it names a slot, not a particular item, once the list is
	 * replaced.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		ImageView imageView;
		ImageView vipImageView;
		TextView gongSiMingCheng;
		TextView jianJie;
		TextView time;
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final   ViewHolder holder;
		// A null convertView means there is no recycled row: inflate one and cache its children.
		// Otherwise the holder is read back from the tag.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.shou_cang_listview_item,null);
			holder=new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.shou_cang_item_imageView1);
			holder.gongSiMingCheng = (TextView) convertView.findViewById(R.id.gong_si_ming_chen_tv);
			holder.jianJie = (TextView) convertView.findViewById(R.id.gong_si_jian_jie_tv);
			holder.time = (TextView) convertView.findViewById(R.id.shou_cang_fa_bu_shi_jian_tv);
			holder.vipImageView=(ImageView) convertView.findViewById(R.id.is_vip);
			convertView.setTag(holder);  //保存到holder
			
		}else {
			holder=(ViewHolder) convertView.getTag();  //复用
		}
		final NewsBean newsBeanPos=listViewDatas.get(position);
		
		// Only "0" hides the badge and only "1" shows it. Any other value leaves whatever
		// visibility the recycled row last had.
		String vip = newsBeanPos.getIsVip();
		if (vip.equals("0")) {
			holder.vipImageView.setVisibility(View.GONE);
		}else if (vip.equals("1")) {
			holder.vipImageView.setVisibility(View.VISIBLE);
		}
		
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);		
		String imgUrl = newsBeanPos.getImageUrl();
		if (imgUrl.length() > 0) {
			String substring = (String) imgUrl.subSequence(0, 4);
			if (substring.equals("http")) {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(newsBeanPos.getImageUrl(), holder.imageView);
			} else {
				holder.imageView.setImageResource(R.drawable.logo);
			}
		} else {
			holder.imageView.setImageResource(R.drawable.logo);
		}			
		holder.gongSiMingCheng.setText(newsBeanPos.getTitle());
		holder.jianJie.setText(newsBeanPos.getGongSiJianJie().trim());
		holder.time.setText(newsBeanPos.getTime());
		return  convertView;		
	}

}
