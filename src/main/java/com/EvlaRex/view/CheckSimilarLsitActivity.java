/*
 * Shows a paged list of similar trademarks in an XListView. The first page arrives as a
 * serializable SimilarInfoList extra along with the search keyword and number; later pages come
 * from SearchConnectUtil, which replies through mHandler. Pull-to-refresh and load-more record
 * usrAction and post the request after one second; the handler then replaces or extends the static
 * similarInfos list, moves pageIndex, decides whether load-more stays allowed, and stops the
 * list's indicators. MyAdapter and the item click listener both read similarInfos, and a tap opens
 * CheckSimilarInfoActivity with that item's registration number and class.
 */
package com.EvlaRex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EvlaRex.R;
import com.EvlaRex.common.util.AsyncImageLoader;
import com.EvlaRex.common.util.ImageUtils;
import com.EvlaRex.common.util.ToastUtils;
import com.EvlaRex.common.widgets.XListView;
import com.EvlaRex.entity.SimilarInfo;
import com.EvlaRex.entity.SimilarInfoList;
import com.EvlaRex.util.SearchConnectUtil;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExcutor;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 商标查询列表显示页面
 */
public class CheckSimilarLsitActivity extends Activity implements XListView.IXListViewListener{
	/**
	 * 一页的信息条数
	 */
    public static final int GET_INFO_SIZE = 20;	
	/**
	 * 空闲事务
	 */
	private static final int NO_ACTION = 0;
	/**
	 * 刷新列表事务;更新数据
	 */
	private static final int REFRESH_LIST = 1;
	/**
	 * 更新加载数据
	 */
	private static final int LOAD_MORE = 2;
	private TextView header_title_text;//头部文字
	private RelativeLayout back;
	public List<SimilarInfo> save_similarInfos;//保存列表数据
	/**
	 * Static, so there is one list for the class: onCreate sets it to the passed-in page, a
	 * refresh replaces it, a load-more appends to it, and the adapter and click listener read it
	 * on every call.
	 */
	public static List<SimilarInfo> similarInfos;//中间过程拼接数据
	public SimilarInfoList mSimilarInfoList;
	private Context mContext;
	/**
	 * 异步http执行器
	 */
	HttpAsyncExcutor asyncExcutor;
	/**
	 * http客户端
	 */
	LiteHttpClient client;
	/**
	 * Reads similarInfos directly rather than holding its own copy, so any change to that field
	 * shows after notifyDataSetChanged.
	 */
	MyAdapter myAdapter;
	public XListView listView;
    /**
     * 当前用户操作（刷新或加载更多）
     */
    private int usrAction = NO_ACTION;
	AsyncImageLoader  asyncImageLoader;
	private String searchKey;//查询数据关键字
	private String searchNum;//查询数据关键字
	/**
	 * 信息页码
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_check_similarlist);
		//获得业务层给予的数据
		mSimilarInfoList = (SimilarInfoList) getIntent().getExtras().getSerializable("brandlist");
		searchKey = getIntent().getExtras().getString("nameKey");
		searchNum = getIntent().getExtras().getString("nameNum");
		if(mSimilarInfoList==null){
			finish();
			return;
		}
		mContext = this;
		asyncExcutor = new HttpAsyncExcutor();
		client = LiteHttpClient.getInstance(mContext);
		header_title_text=(TextView) findViewById(R.id.header_title_text);
		back=(RelativeLayout) findViewById(R.id.back);
		listView=(XListView) findViewById(R.id.fragment_three_listview);
		header_title_text.setText("近似查询列表");
		save_similarInfos=new ArrayList<SimilarInfo>();
		// This empty list is replaced straight away by the list inside the passed-in
		// SimilarInfoList, so later appends go into that same list object.
		similarInfos=new ArrayList<SimilarInfo>();
		//记录业务层 给予的数据
		similarInfos = mSimilarInfoList.getSimilarList();
		// Fewer than a full page means nothing more can be loaded, so pull-up loading starts off.
		if (similarInfos.size()<GET_INFO_SIZE) {
			listView.setPullLoadEnable(false);
		}else {
			listView.setPullLoadEnable(true);
		}
		// Auto loading is off, so more rows come only when the user pulls up; this activity
		// handles both the refresh and the load-more gesture.
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		// 设置更新时间
		listView.setRefreshTime(getTime());
		myAdapter = new MyAdapter(mContext);
		listView.setAdapter(myAdapter);
		//listview的条目监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of the data: position 0 is skipped and position n
				// opens item n - 1, so a tap on position 1 shows the first result.
				if(position>=1){
				Intent intent=new Intent(mContext,CheckSimilarInfoActivity.class);
				intent.putExtra("brandid",
						similarInfos.get(position-1).getZch());
				intent.putExtra("brandtype",
						similarInfos.get(position-1).getGjfl());
				mContext.startActivity(intent);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 加载数据
	 */
	private void loadData() {
		// Calls the overload with no page number; it serves refresh, which restarts from the first
		// page.
		SearchConnectUtil.getSearchSimilarList(searchKey, searchNum, mContext, mHandler);
	}
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Same codes as the detail screen: 0 carries a SimilarInfoList in obj, 1 a message
			// string, and 2 and 3 both show the same network toast.
			switch (msg.what) {
			case 0:
				mSimilarInfoList = (SimilarInfoList) msg.obj;
				// Appends and counts the page only for load-more: page 2 with 20 rows sets
				// pageIndex to 2 and keeps load-more on, and a later page with 7 rows turns it
				// off.
				if (usrAction == LOAD_MORE) {// 更新数据
					similarInfos.addAll(mSimilarInfoList.getSimilarList());
					pageIndex++;
					myAdapter.notifyDataSetChanged();
					if (mSimilarInfoList.getSimilarList().size()<GET_INFO_SIZE) {
						listView.setPullLoadEnable(false);
					}else {
						listView.setPullLoadEnable(true);
					}
				} else if (usrAction == REFRESH_LIST) {//刷新全部数据
					// Replaces the list reference rather than copying; since the adapter reads the
					// static field each time, the refreshed rows show at once.
					similarInfos=mSimilarInfoList.getSimilarList();
					myAdapter.notifyDataSetChanged();
					if (similarInfos.size()<GET_INFO_SIZE) {
						listView.setPullLoadEnable(false);
					}else {
						listView.setPullLoadEnable(true);
					}
				}
				// Every case ends with onLoad, so the refresh or load-more indicator stops whether
				// or not the request succeeded.
				onLoad();
				break;
			case 1:
				ToastUtils.show(mContext, (String) msg.obj);
				onLoad();
				break;
			case 2:
				ToastUtils.show(mContext, "无法连接网络");
				onLoad();
				break;
			case 3:
				ToastUtils.show(mContext, "无法连接网络");
				onLoad();
				break;
			}
		}
	};
	class MyAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		MyAdapter(Context mContext) {
			this.mContext = mContext;
			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			return similarInfos.size();
		}

		public Object getItem(int arg0) {
			return similarInfos.get(arg0);
		}

		public long getItemId(int arg0) {
			// The id is simply the position, so it is not stable across refreshes.
			return arg0;
		}

		/**
		 * Recycles rows with the ViewHolder stored in the view's tag: a new row inflates the
		 * layout and looks up its views once, and a reused row takes the holder back from the tag
		 * before every field is overwritten.
		 */
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView=mInflater.inflate(R.layout.item_listview_checkinfo,null);
				vh.item_lsitview_checkinfo_brandname=(TextView) convertView.findViewById(R.id.item_lsitview_checkinfo_brandname);//商标名称
				vh.item_lsitview_checkinfo_brandtype=(TextView) convertView.findViewById(R.id.item_lsitview_checkinfo_brandtype);//国际分类
				vh.item_lsitview_checkinfo_brandid=(TextView) convertView.findViewById(R.id.item_lsitview_checkinfo_brandid);//商标注册号
				vh.item_lsitview_checkinfo_brandstate=(TextView) convertView.findViewById(R.id.item_lsitview_checkinfo_brandstate);//商标状态，目前阶段
				vh.item_lsitview_checkinfo_brandapplyer=(TextView) convertView.findViewById(R.id.item_lsitview_checkinfo_brandapplyer);//申请人
				vh.item_lsitview_checkinfo_applytime=(TextView) convertView.findViewById(R.id.item_lsitview_checkinfo_applytime);//商标申请时间
				vh.item_lsitview_checkinfo_registertime=(TextView) convertView.findViewById(R.id.item_lsitview_checkinfo_registertime);//商标注册时间
				vh.item_listview_checkinfo_img=(ImageView) convertView.findViewById(R.id.item_listview_checkinfo_img);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			//填入数据
			vh.item_lsitview_checkinfo_brandname.setText(similarInfos.get(position).getSbwzLs());//设置商标名称
			vh.item_lsitview_checkinfo_brandtype.setText(similarInfos.get(position).getGjfl());//设置该商标的类型
			vh.item_lsitview_checkinfo_brandid.setText(similarInfos.get(position).getZch());//设置该商标的编号
			vh.item_lsitview_checkinfo_brandstate.setText(similarInfos.get(position).getNewProcess());//设置该商标的状态
			vh.item_lsitview_checkinfo_brandapplyer.setText(similarInfos.get(position).getSqrmcZw());//设置商标申请人
			vh.item_lsitview_checkinfo_applytime.setText(similarInfos.get(position).getSqrq());//设置商标申请时间
			vh.item_lsitview_checkinfo_registertime.setText(similarInfos.get(position).getZcggrq());//设置商标注册时间
			// A final copy is needed so the image callback, which may run later, can reach this
			// row's ImageView.
			final ViewHolder holder = vh;
			//设置商标图片
			AsyncImageLoader.getInstance().loadDrawable("http://pic.looktm.net/api/tm-pic.aspx?regNo="+similarInfos.get(position).getPicSmall(),vh.item_listview_checkinfo_img,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable drawable, ImageView imageView, String imageUrl) {
							// Same transform as on the detail screen: a half turn followed by a
							// left-right mirror, so the picture ends up flipped top to bottom;
							// without a picture the launcher icon is shown.
							if(drawable!=null){
					            Bitmap bitmap = ImageUtils.drawableToBitmap(drawable); 
					            Matrix m = new Matrix(); 
					            int width = bitmap.getWidth(); 
					            int height = bitmap.getHeight();  
					            m.setRotate(-180); 
					            Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true); 
					            Matrix m1 = new Matrix();
					            m1.setValues(new float[] { 
						                -1f, 0, 0, 
						                0, 1f, 0, 
						                0, 0, 1f }); 
					            m1.postTranslate(width, 0); 
					            Bitmap b1 = Bitmap.createBitmap(b, 0, 0, width, height, m1, true);
					            holder.item_listview_checkinfo_img.setImageMatrix(m1);
					            holder.item_listview_checkinfo_img.setImageBitmap(b1);
							}else{
								holder.item_listview_checkinfo_img.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
							}
						}
					});
			return convertView;
		}

		class ViewHolder {
			TextView item_lsitview_checkinfo_brandname,item_lsitview_checkinfo_brandtype
					,item_lsitview_checkinfo_brandid,item_lsitview_checkinfo_brandstate,
					item_lsitview_checkinfo_brandapplyer,item_lsitview_checkinfo_applytime,
					item_lsitview_checkinfo_registertime;
			ImageView item_listview_checkinfo_img;
		}
	}
	/**
	 * Stops both indicators, since only one of them is running, and stamps the current time as the
	 * last refresh.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getTime());
	}
	private String getTime() {
		// Month-day and hour-minute with Chinese locale rules, shown by the list as its last
		// refresh time.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}
	@Override
	public void onRefresh() {
		// Starting over from page 1 means the next load-more asks for page 2 again.
		usrAction = REFRESH_LIST;
		pageIndex = 1;
		// Posted on mHandler with a one-second delay, so the request starts on the main thread and
		// its reply returns to the same handler.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadData();
			}
		}, 1000L);
	}

	@Override
	public void onLoadMore() {
		// Set before the request so that the handler's success case appends the new page instead
		// of replacing the list.
		usrAction = LOAD_MORE;
		// pageIndex starts at 1 for the passed-in first page, so the first load-more requests page
		// 2. It is raised only when that page arrives, so a failed page is asked for again.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				//加载更多数据，并将页号 增加1
				SearchConnectUtil.getSearchSimilarList(searchKey, searchNum, pageIndex + 1, mContext, mHandler);
			}
		}, 1000L);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports the start of this screen's session to the Umeng analytics library; it is paired
		// with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
