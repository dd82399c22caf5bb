/*
 * Shows one circle topic: the title, time, source, counts and HTML body come from the launching
 * Intent's extras, while the comment and praise lists are fetched from the server by the topic id.
 * onCreate reads the extras, wires the views and buttons, then initListView installs the adapter
 * and starts the first load; onResume refills the header from the same extras each time the screen
 * returns. Praising posts the topic id with author and publish date, and commenting goes through a
 * dialog and SubmitCommentLoader, whose success callback reloads the comments and raises the
 * comment count label. Sharing builds a web link from the refurl extra and opens the UMeng share
 * panel.
 */
package com.obrevan.housekeeping.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevan.housekeeping.app.HousekeepingApplication;
import com.obrevan.housekeeping.login.bean.JzProviderStaffDto;
import com.obrevan.housekeeping.main.HousekeepingCircleFrg;
import com.huaweiji.healson.base.BaseActivity;
import com.huaweiji.healson.db.user.UserCache;
import com.huaweiji.healson.load.EmptyRequest;
import com.huaweiji.healson.load.HttpOperation;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.huaweiji.healson.load.SubmitCommentLoader;
import com.huaweiji.healson.load.SubmitPraiseLoader;
import com.huaweiji.healson.util.CalendarUtils;
import com.huaweiji.healson.util.StrUtils;
import com.huaweiji.healson.widget.CommentDlg;
import com.huaweiji.healson.widget.MListView;
import com.kxyiyang.housekeeping.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Receives the outcome of comment submission through SubmitCommentSuccess/SubmitCommentFailed and
 * of praise submission through SubmitPraiseSuccess/SubmitPraiseFailed.
 */
public class CircleContentInfoActivity extends BaseActivity implements SubmitCommentLoader.SubmitCommentListener,SubmitPraiseLoader.SubmitPraiseListener {

	/**
	 * The activity itself, kept for the comment dialog, toasts and the network check.
	 */
	private Context mContext;
	
	private MListView listView;
	private CircleCommentAdapter adapter;
	Bundle bundle;

	/**
	 * Set from the "id" extra in fillData on every resume; the praise URL and comment submission
	 * read it, while the list URLs read the extra directly.
	 */
	public int topicid;
	private String titleString;
	private String imageurl;
	private String refurlString;
	private String urlString;
	private String textString;

	/**
	 * Backing list shared with the adapter, so loaders clear and refill it in place instead of
	 * replacing it.
	 */
	private List<CircleCommentDto> dtos;
	/**
	 * Users who praised the topic; read only to choose the praise icon.
	 */
	private List<CirclePraiseDto> praisedtos;

	private TextView hkc_detail_title;
	private TextView hkc_detail_time;
	private TextView hkc_detail_origin;
	private WebView webView;
	private TextView hkc_detail_praiseCount;
	private TextView hkc_detail_comentCount;
	private ImageView pinlunCount;/*最下方跳转评论头部点赞*/

	/**
	 * Both loaders are created on first use and reused for later requests.
	 */
	private Loader<CircleCommentInfoDto> refreshLoader;
	private Loader<CircleCommentInfoDto> recordLoader;
	
	private ImageView dianzan;/*赞*/
	private ImageView share;/*分享*/
	public JzProviderStaffDto info;
	private String mCommtext;
	private int isAnonymous;

	private Loader<EmptyRequest> dianzanLoader;
	private UserCache userCache;
	private int userid;

	private String msubmitCommentDate;
	private LinearLayout ll_pinlun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.frg_housekeepcircle_details);
		setActivityTitle("详情");

		//获取控件
		listView = (MListView) findViewById(R.id.mlv_circle);
		//添加头部
		View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.frg_housekeepingcirclrheard, null);
		//设置头部
		listView.addHeaderView(inflate);

		registerBackBtn();
		// The activity must be started with extras; getExtras() returns null otherwise and the
		// next line would throw.
		bundle = getIntent().getExtras();
		// Concatenating "" turns a missing extra into the text "null" instead of null.
		titleString = bundle.getString("title") +"";//布局标题

		imageurl = bundle.getString("PicUrl") +"";
		refurlString = bundle.getString("refurl") +"";

		// init() must run first because the load started by initListView sets the praise icon view
		// on success.
		init();
		initListView(true, true);
	}
	
	/**
	 * init
	 */
	private void init() {
		
		hkc_detail_title = (TextView) findViewById(R.id.tv_hkc_detail_title);
		hkc_detail_time = (TextView) findViewById(R.id.tv_hkc_detail_time);
		hkc_detail_origin = (TextView) findViewById(R.id.tv_hkc_detail_origin);
		webView = (WebView) findViewById(R.id.web_view);
		hkc_detail_praiseCount = (TextView) findViewById(R.id.tv_hkc_detail_praiseCount);
		hkc_detail_comentCount = (TextView) findViewById(R.id.tv_hkc_detail_commentCount);
		pinlunCount = (ImageView) findViewById(R.id.iv_pinlunCount);
		dianzan = (ImageView) findViewById(R.id.iv_dianzan);
		share = (ImageView) findViewById(R.id.iv_share);

		//单机评论图标，跳到评论块
		pinlunCount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				listView.requestFocus();
				// The count includes header rows, so the jump only happens when the list holds
				// more than two rows; setSelection(2) targets position 2.
				if(listView.getCount()>2){
					listView.setSelection(2);
				}

			}
		});

		//分享
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				//分享平台列表
				SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
						SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA
					};
				UMShareConfig config = new UMShareConfig();//分享配置
				config.setSinaAuthType(2);
				
				UMShareAPI.get(CircleContentInfoActivity.this).setShareConfig(config);
				UMImage image;	
				
				//图片为空展示launcher  
				if(StrUtils.isEmpty(imageurl)){
					//网络图片不存在展示本地启动图标
				 image = new UMImage(CircleContentInfoActivity.this, R.drawable.ic_launcher);
				}
				else {//图片存在展示网络图片
				 image = new UMImage(CircleContentInfoActivity.this, imageurl);			
				}
				image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
				// The shared link is a fixed server path with the refurl extra appended.
				UMWeb web = new UMWeb("http://203.0.113.10:8090/cms-web/"+refurlString);
				web.setTitle(titleString);//标题title
				web.setThumb(image);//缩略图thumb
				web.setDescription(" ");//描述
				// Results from the share panel arrive in umShareListener, which reports each
				// outcome with a toast naming the platform.
				new ShareAction(CircleContentInfoActivity.this)
						.setDisplayList(displaylist)
						.withText(" ")
						.withMedia(web)
						.setCallback(umShareListener)
						.open();
			}
		});

		//点赞
		dianzan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dianzan();
				// The circle list reload is issued as soon as the praise POST starts, not after it
				// succeeds.
				HousekeepingCircleFrg.newInstance().loadRefrshDatas();

			}
		});

		//评论
		ll_pinlun = (LinearLayout) findViewById(R.id.ll_pinlun);
		ll_pinlun.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				showCommentDlg();
			}
		});

	}

	/**
	 * Success, error and cancel each show a toast; an error also logs the throwable's message when
	 * one is given.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat","platform"+platform);
            Toast.makeText(CircleContentInfoActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CircleContentInfoActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CircleContentInfoActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };
	/**
	 * @Title: initListView
	 * @Description: 初始化ListView
	 */
	private void initListView(boolean isLoadMore, boolean isLoadRefresh) {
		
		//赋值
		dtos = new ArrayList<CircleCommentDto>();
		praisedtos = new ArrayList<CirclePraiseDto>();
		// The adapter is built over the empty dtos list; later loads fill that same list and call
		// notifyDataSetChanged.
		adapter = new CircleCommentAdapter(dtos);

		
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(isLoadRefresh);
		listView.setPullLoadEnable(isLoadMore);
		if (isLoadRefresh) {
			listView.setRefreshTime(CalendarUtils.getFormatNowTime());
		}

		// The callbacks capture the two flags, which onCreate passes as true, so both
		// pull-to-refresh and load-more are active.
		listView.setXListViewListener(new MListView.IXListViewListener() {
			
			public void onRefresh() {
				if (isLoadRefresh) {
					loadRefrshDatas();
				}
			}

			public void onLoadMore() {
				if (isLoadMore) {
					loadMore();
				}
			}
		});

		// Initial load, same path as a pull-to-refresh.
		loadRefrshDatas();
	}
	
	/**
	 * @Title: loadRefrshDatas
	 * @Description: 加载数据(刷新或者第一次)
	 */
	private void loadRefrshDatas() {
		if (refreshLoader == null) {
			refreshLoader = new Loader<CircleCommentInfoDto>(this) {
				@Override
				public void onSuccess(CircleCommentInfoDto bean) {
					super.onSuccess(bean);
					dismissLoading();
					// A null bean leaves the lists and icon as they were, but the refresh
					// indicator is still stopped below.
					if (bean != null) {
						//获取评论和点赞集合
						dtos.clear();
						// Comments and praises are replaced on each load.
						dtos.addAll(bean.getComment());
						praisedtos.clear();
						praisedtos.addAll(bean.getPraise());
						//有变化回来一次
						adapter.notifyDataSetChanged();
						
						//得到当前用户id
						userCache = HousekeepingApplication.getLoginDto().getUser();
						// Reads the logged-in user from the application; the login DTO and its
						// user must be present here.
						userid = userCache.getId();

						//判断 该用户点赞了么
						for (CirclePraiseDto praisedto  : praisedtos) {
							// The loop stops at the first praise by this user, so the orange icon
							// sticks; e.g. uids [7, 3] with userid 3 show the plain icon, then
							// orange. An empty praise list leaves the icon unchanged.
							if(praisedto.getUid() == userid){

								// BitmapFactory是一个工具类
								Bitmap btp = BitmapFactory.decodeResource(getResources(), R.drawable.tubiao_dianzan_orange);
								dianzan.setImageBitmap(btp);
								break;

							}else {

								// BitmapFactory是一个工具类
								Bitmap btp = BitmapFactory.decodeResource(getResources(), R.drawable.tubiao_dianzan);
								dianzan.setImageBitmap(btp);
							}

						}
					}
					listView.stopRefresh();
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
					listView.stopRefresh();
				}
			};
		}
		// A missing "id" extra makes getInt return 0, so the request goes to topic 0.
		String url = "http://203.0.113.10:8090/cms-web/admin/topic/commentpraise/"
				+bundle.getInt("id");
		showLoading();
		// Caching is off so each refresh hits the server; the login check is on.
		LoadConfig config = LoadConfig.getInstance().setCache(false)
				.setCheckLogin(true);
		refreshLoader.loadAssessByAsync(url, this, config);
	}

	/**
	 * @Title: loadMore
	 * @Description: 加载更多
	 */
	private void loadMore() {
		// Uses the same URL as loadRefrshDatas and replaces the lists rather than appending, so a
		// non-empty reply shows the full current set again.
		if (recordLoader == null) {
			recordLoader = new Loader<CircleCommentInfoDto>(this) {
				@Override
				public void onSuccess(CircleCommentInfoDto bean) {
					super.onSuccess(bean);
					dismissLoading();
					if (bean != null) {

						// An empty comment list keeps the current rows and shows a "no more data"
						// toast.
						if (bean.getComment().size() != 0) {
							dtos.clear();
							dtos.addAll(bean.getComment());
							praisedtos.clear();
							praisedtos.addAll(bean.getPraise());
							adapter.notifyDataSetChanged();
							
						} else {
							showToast("没有更多数据了");
						}
					}
					listView.stopLoadMore();
				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
					listView.stopLoadMore();
				}
			};
		}
		String url = "http://203.0.113.10:8090/cms-web/admin/topic/commentpraise/"
				+bundle.getInt("id");
		showLoading();
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		recordLoader.loadAssessByAsync(url, this, config);

	}

	//改变webView里面的图片大小
	public static String changeImgWidth(String htmlContent) {

		// Jsoup wraps fragments in html/head/body, so the returned string is a full document.
		Document doc_Dis = Jsoup.parse(htmlContent);
		Elements ele_Img = doc_Dis.getElementsByTag("img");

		if (ele_Img.size() != 0) {
			for (Element element : ele_Img) {
				// Replaces any existing style attribute on every img, limiting images to 80% of
				// the page width.
				element.attr("style", "width:80%");
			}
		}
		return doc_Dis.toString();
	}

	/**
	 * @Title: fillData
	 * @Description: 赋值数据
	 */
	private void fillData() {
		// Runs on each onResume, so the WebView reloads the body every time the screen returns to
		// the front.
		topicid = bundle.getInt("id");
		hkc_detail_title.setText(bundle.getString("title"));
		hkc_detail_time.setText(bundle.getString("time"));
		hkc_detail_origin.setText("来源：" +bundle.getString("origin"));

		//改变webView里面的图片大小
		String htmlContent = changeImgWidth(bundle.getString("Content"));

		// With a null base URL, relative paths in the HTML have nothing to resolve against, so
		// images need absolute addresses.
		webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);

		// A missing count becomes an empty label, which the increment code later reads as 0.
		hkc_detail_praiseCount.setText(StrUtils.defIfNull(bundle.getString("PraiseCount"),""));
		hkc_detail_comentCount.setText(StrUtils.defIfNull(bundle.getString("comentCount"),""));

	}
	
	/**
	 * @Title: dianzan
	 * @Description: 点赞
	 */
	public void dianzan() {
		// Form-encoded POST body; author and publish date are URI-encoded so spaces and symbols
		// survive the query format.
		StringBuffer buffer = new StringBuffer();
		buffer.append("topicid=").append(bundle.getInt("id"));
		buffer.append("&author=").append(Uri.encode(bundle.getString("origin")));
		buffer.append("&publishDate=").append(Uri.encode(bundle.getString("time")));
		if (dianzanLoader == null) {
			dianzanLoader = new Loader<EmptyRequest>(this) {
				@Override
				public void onSuccess(EmptyRequest bean) {
					super.onSuccess(bean);
					dismissLoading();
					// BitmapFactory是一个工具类
					Bitmap btp = BitmapFactory.decodeResource(getResources(), R.drawable.tubiao_dianzan_orange);

					dianzan.setImageBitmap(btp);

				// The base is the current label; an empty or non-numeric label counts as 0.
				int PraiseCount = (int) StrUtils.stringParseDouble(hkc_detail_praiseCount.getText().toString());
				hkc_detail_praiseCount.setText(String.valueOf(PraiseCount+1));

				}

				@Override
				public void onError(String error) {
					super.onError(error);
					dismissLoading();
					showToast(error);
				}
			};
		}
		
		// Uses the topicid field, filled from the same "id" extra in fillData, which has already
		// run by the time the button can be tapped.
		String url = "http://203.0.113.10:8090/cms-web/admin/topic/praise/"	+topicid;
		LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
		showLoading();
		dianzanLoader.loadAssessByPostAsync(url, buffer.toString(), this, config);

	}
	
	/**
	 * @Description 显示评论对话框
	 */
	private void showCommentDlg()
    {
		final CommentDlg cdlg = new CommentDlg(mContext);

		//获取服务人员信息

		info = HousekeepingApplication.getProviderStaffDto();

        // 显示OK button
		cdlg.setOkButton(R.string.confirm,new CommentDlg.OnCommBtnClickListener()
	    {
            @Override
            public void onClick(CommentDlg dlg)
            {
   				// 评论内容
				mCommtext = cdlg.getMessage();
				isAnonymous = cdlg.getanonymousCheck();
    			//检查评论是否为空
				if (TextUtils.isEmpty(mCommtext))
    			{
					Toast.makeText(mContext, R.string.comment_null, Toast.LENGTH_SHORT).show();
    				return;
    			}
    			//检查是否联网
    			if (!HttpOperation.isNetworkAvailable(mContext))
    			{
					Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_SHORT).show();
    				return;
    			}
				SubmitCommentLoader submit = new SubmitCommentLoader(mContext,CircleContentInfoActivity.this);

				// Timestamp in the device's default time zone on a 24-hour clock, sent along with
				// the comment.
				SimpleDateFormat sdm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				msubmitCommentDate = sdm.format(new Date());

				// 加载dialog
				showLoading();
				submit.loadSubmitCommentByAsync(topicid,mCommtext,info.getName(),msubmitCommentDate,isAnonymous);
    			// The dialog closes as soon as the request is started; the outcome arrives through
    			// the listener callbacks.
    			dlg.dismiss();
        	}
       });
		
 		cdlg.setCancelButton(R.string.cancel,
 			new CommentDlg.OnCommBtnClickListener()
 		   {
 			   @Override
 			   public void onClick(CommentDlg dlg)
 			   {
 				   dlg.dismiss();
 			   }
 		   });

 		cdlg.show();
    }
	
	

	@Override
	public void SubmitCommentSuccess() {
		// Reloads the comments here and asks the circle list to reload too, so both screens show
		// the new comment.
		loadRefrshDatas();
		HousekeepingCircleFrg.newInstance().loadRefrshDatas();

		// The base is the current label, so successive comments keep counting up: "5" becomes 6,
		// then 7. An empty or non-numeric label counts as 0.
		int Commentcount = (int) StrUtils.stringParseDouble(hkc_detail_comentCount.getText().toString());
		hkc_detail_comentCount.setText(String.valueOf(Commentcount+1));


	}

	@Override
	public void SubmitCommentFailed() {
		// Only hides the spinner and reports failure; the typed text is gone because the dialog
		// was already dismissed.
		dismissLoading();
		Toast.makeText(mContext, R.string.comment_failed, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void SubmitPraiseSuccess(String msg) {
		// Sets the same orange icon that a successful praise through dianzanLoader shows.
		Bitmap btp = BitmapFactory.decodeResource(getResources(), R.drawable.tubiao_dianzan_orange);
		dianzan.setImageBitmap(btp);
	}
	@Override
	public void SubmitPraiseFailed(String msg) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fills the header after onCreate has finished and again on each return to the screen.
		fillData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Hands activity results to the share SDK so it can finish share and authorization flows
		// started from this screen.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reports the outcome of a platform authorization with a toast.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			//授权开始的回调
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
		}
	};
}
