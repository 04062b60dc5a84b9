/*
 * Binds a list of comments (NewsPingLun) to rows showing an avatar, a nickname, the text and the
 * time. A delete button appears on the viewer's own comments. Deleting runs in steps: the button's
 * tag gives the row position, an action sheet asks for confirmation, a DELETE request carries the
 * comment id and token, and the row is removed only when the server reports success. The list can
 * be supplied at construction, replaced with setList, or changed with addList, addItem, setItem
 * and deleteItem. Each of those refreshes the view.
 */
package com.fenvirex.jiapinghui.NewsActivity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.fenvirex.jiapinghui.R;
import com.fenvirex.jiapinghui.TAplication;
import com.fenvirex.jiapinghui.Tools.MyBitmapToCacheAndSDCard;
import com.fenvirex.jiapinghui.Tools.ToolUtil;
import com.fenvirex.jiapinghui.View.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyPingLunAdpter  extends BaseAdapter{
	/**
	 * The one-argument constructor leaves this null. addList, addItem and setItem create an empty
	 * list on first use.
	 */
	protected List<NewsPingLun> mList = null;
	protected Context mContext;
	private ImageLoader imageLoader;
	private ImageLoader.ImageListener listener;
	/**
	 * Holds the item bound by the most recent getView call. It is shared across all rows, so it
	 * only holds meaning inside that call.
	 */
	private NewsPingLun pl = null;

	public MyPingLunAdpter(Context context){
		mContext = context;
	}

	public MyPingLunAdpter(Context context, List<NewsPingLun> listEntity){
		mContext = context;
		mList = listEntity;
	}

	public List<NewsPingLun> getList(){
		return mList;
	}

	public void setList(List<NewsPingLun> list){
		mList = list;
		this.notifyDataSetChanged();
	}
	
	public void addList(List<NewsPingLun> list){
		if (mList==null) {
			mList=new ArrayList<NewsPingLun>();
		}
		mList.addAll(list);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Inserts at index 0 so a new comment appears on top. Every existing row's position shifts up
	 * by one.
	 */
	public void addItem(NewsPingLun t){
		if (mList==null) {
			mList=new ArrayList<NewsPingLun>();
		}
		mList.add(0, t);
		this.notifyDataSetChanged();
	}

	/**
	 * Removes by position and refreshes. A null list only prints a message.
	 */
	public void deleteItem(int position){
		if(mList!=null){
			mList.remove(position);
			this.notifyDataSetChanged();
		} else {
			System.out.println("------删除失败。适配器为空！");
		}
	}

	public void setItem(NewsPingLun t, int index){
		if(mList==null){
			mList=new ArrayList<NewsPingLun>();
		}
		mList.set(index, t);
		this.notifyDataSetChanged();
	}	
	@Override
	public int getCount() {
		Log.i("PJ", "getCount()==="+ String.valueOf(mList.size()));
		return mList.size();
	}

	@Override
	public NewsPingLun getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("PJ", "getView==="+String.valueOf(position));
		HolderView holder;
		if(convertView == null){
			holder = new HolderView();
			convertView = View.inflate(mContext, R.layout.ping_lun_listview_item, null);
			holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.circleImageView1);
			holder.niCheng = (TextView) convertView.findViewById(R.id.tv_yong_hu_ming_ping_lun);
			holder.content = (TextView) convertView.findViewById(R.id.tv_pinglun_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_pinglun_time);
			holder.delete = (Button) convertView.findViewById(R.id.bt_pinglun_delete);
			// The listener is attached once per inflated row. Because the row view gets recycled,
			// it reads the position from the button's tag at click time instead of capturing the
			// position parameter.
			holder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// the tag holds the row this recycled view currently shows
					final int itemPosition = (Integer) v.getTag();
					ToolUtil.makeAlertView(null, null, "取消",null,new String[]{"确认删除"}, mContext,AlertView.Style.ActionSheet,new OnItemClickListener() {
						@Override
						public void onItemClick(Object o, int index) {
							switch (index) {
							case 0:
								// 删除前后列表可能已变，回调时按评论本身找行
								final NewsPingLun comment = getItem(itemPosition);
								RequestParams params=new RequestParams();
								// The server identifies the comment by its id and authorizes the
								// call with the session token.
								params.add("id",String.valueOf(comment.getId()));
								params.add("token", TAplication.token);
								TAplication.asyncHttpClient.delete("http://api.service.example:5062/v1.0.0/comments",params, new AsyncHttpResponseHandler(){
									// The local list changes only after the server confirms the
									// deletion. On failure just a toast is shown and the rows stay
									// as they were.
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();		
										deleteItem(mList.indexOf(comment));
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										Toast.makeText(mContext, "删除失败", Toast.LENGTH_LONG).show();
									}
								});
								break;

							default:
								break;
							}
						}
					}).show();
					
				}
			});
			convertView.setTag(holder);
		}else{
			holder = (HolderView) convertView.getTag();
		}
		// The tag is set on every bind, not only on inflation. For example, a row first inflated
		// for position 0 and reused for position 12 then deletes item 12.
		holder.delete.setTag(position);
		
		
		pl = mList.get(position);
		
		holder.niCheng.setText(pl.getU_nike_name());
		holder.content.setText(pl.getContent());
		holder.time.setText(pl.getAdddate());
		
		// The delete button shows only when a token is present and is_self equals 1. Both branches
		// set the color and the visibility, so a recycled row never keeps a previous row's state.
		if(!TAplication.token.isEmpty()&&mList.get(position).getIs_self()==1){
			holder.niCheng.setTextColor(mContext.getResources().getColor(R.color.biao_ti_yan_se));
			holder.delete.setVisibility(View.VISIBLE);
		}else{
			holder.niCheng.setTextColor(mContext.getResources().getColor(R.color.item_content));
			holder.delete.setVisibility(View.GONE);
		}

		String url = pl.getU_pho();
		// URLs beginning with "http" are fetched through Volley at up to 60 by 60 pixels, with the
		// head drawable as both placeholder and error image. Other or empty URLs show the head
		// drawable directly.
		if (url.length() > 0) {
			String substring = url.substring(0, 4);
			if (substring.equals("http")) {
				imageLoader = new ImageLoader(TAplication.getNewInstance(mContext), MyBitmapToCacheAndSDCard.getImageCache(mContext));
				listener = ImageLoader.getImageListener(holder.circleImageView, R.drawable.head, R.drawable.head);
				imageLoader.get(url, listener, 60, 60);
			} else {
				holder.circleImageView.setImageResource(R.drawable.head);
			}
		} else {
			holder.circleImageView.setImageResource(R.drawable.head);
		}
		return convertView;
	}

	/**
	 * delete holds a Button, which works in a TextView field because Button extends TextView.
	 */
	class HolderView{
		CircleImageView circleImageView; 
		TextView niCheng;
		TextView content;
		TextView time;
		TextView delete;
		ImageView dianZan;
		TextView dianZanCount;
		ImageView say;
		TextView sayCount;
	}
}
