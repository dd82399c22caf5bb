/*
 * Shows the housekeeping circle feed as a pull-to-refresh, load-more list backed by one list that
 * the adapter also reads. Refresh asks for the first page and replaces the list, while load more
 * asks from the current offset and appends. pageIndex holds the number of items already loaded
 * rather than a page number, and each load sets or advances it. Tapping a row copies the post's
 * fields into extras and opens the detail screen. One instance is kept in a static field until it
 * is destroyed, and showing the fragment again reloads the first page.
 */
package com.obrevan.housekeeping.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obrevan.housekeeping.circle.CircleContentInfoActivity;
import com.obrevan.housekeeping.circle.HouseKeepingCircleDto;
import com.huaweiji.healson.base.BaseFrg;
import com.huaweiji.healson.load.LoadConfig;
import com.huaweiji.healson.load.Loader;
import com.huaweiji.healson.util.CalendarUtils;
import com.huaweiji.healson.widget.MListView;
import com.kxyiyang.housekeeping.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 家政圈界面
 * 
 *
 */
public class HousekeepingCircleFrg extends BaseFrg {

     private MListView listView;
     /**
      * Number of items asked for per load; initListView sets it back to 5.
      */
     private int pageSize = 5;// 加载分页数据
     /**
      * Count of items already shown, sent as the pageIndex of the next load more. For example,
      * after a refresh returns 5 items, the next request asks from 5.
      */
     private int pageIndex = 0;

     private HouseKeepingCircleAdapter adapter;
     /**
      * Shared with the adapter by reference, so the loaders edit it and then notify the adapter.
      */
     private List<HouseKeepingCircleDto> dtos = new ArrayList<HouseKeepingCircleDto>();

     @Override
     public int getViewLayoutId() {
          return R.layout.activity_housekeepingcircle;
     }

     @Override
     public void initView(View view) {
          setFrgTitle("家政圈");
          initListView(true, true, view);
     }

     /**
      * Both flags are captured by the listener below, so they cannot be reassigned in this method.
      */
     private void initListView(boolean isLoadMore, boolean isLoadRefresh,
               View view) {
          listView = (MListView) view.findViewById(R.id.mlv_housekeepingcircle);
          pageIndex = 0;
          pageSize = 5;
          adapter = new HouseKeepingCircleAdapter(dtos);
          listView.setAdapter(adapter);
          // The first load starts here, before the pull modes are set; its callbacks use listView,
          // which is already assigned above.
          loadRefrshDatas();
          listView.setPullLoadEnable(isLoadMore);
          listView.setPullRefreshEnable(isLoadRefresh);
          if (isLoadRefresh) {
               listView.setRefreshTime(CalendarUtils.getFormatNowTime());
          }
          listView.setXListViewListener(new MListView.IXListViewListener() {

               @Override
               public void onRefresh() {
                    if (isLoadRefresh) {
                         pageIndex = 0;
                         loadRefrshDatas();
                    }
               }

               @Override
               public void onLoadMore() {
                    if (isLoadMore) {
                         loadMore();
                    }

               }
          });
          listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

             @Override
             public void onItemClick(AdapterView<?> parent, View view,
                     int position, long id) {
                    // Header rows shift the positions, so they are subtracted to index into dtos;
                    // with one header, tapping position 1 opens dtos.get(0).
                    int pos = position - listView.getHeaderViewsCount();//点击数值

                    HouseKeepingCircleDto dto = dtos.get(pos);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", pos);
                    bundle.putInt("id", dto.getId());                       //数据id
                    bundle.putString("title", dto.getTitle());              //获取标题
                 
                    Date date = new Date();
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = format.format(date);
                    String dataString = dto.getPublishDate();
                    // A missing publish date is sent as the current time, the same fallback the
                    // adapter uses.
                    if(dataString==null){
                         dataString = time;
                    }
                    bundle.putString("time", dataString);               //发表时间
                    bundle.putString("origin", dto.getAuthor());            //原创作者
                    bundle.putString("PicUrl", dto.getPicUrl());            //获取图片路径
                    bundle.putString("Content",dto.getContent());           //内容
                    bundle.putString("PraiseCount", dto.getPraiseCount());  //赞数
                    bundle.putString("comentCount",
                              dto.getCommentCount());                       //评论数
                    bundle.putString("summary", dto.getSummary());          //简介
                    bundle.putString("refurl", dto.getRefUrl());          //外链
                    if (dto != null) {
                         Intent intent = new Intent(getActivity(),
                                   CircleContentInfoActivity.class);
                         intent.putExtras(bundle);
                         startActivity(intent);
                    }

               }
          });

     }

     @Override
     public void fillData() {

     }

     /**
      * Built once and reused by every refresh.
      */
     private Loader<HouserKeepingPager> refreshLoader;

     public void loadRefrshDatas() {

          if (refreshLoader == null) {
               refreshLoader = new Loader<HouserKeepingPager>() {
                    @Override
                    public void onSuccess(HouserKeepingPager bean) {
                         super.onSuccess(bean);
                         dismissLoading();
                         if (bean != null) {
                              dtos.clear();
                              // The list is replaced, not appended, so the offset becomes this
                              // page's size.
                              pageIndex = bean.getDatas().size();
                              dtos.addAll(bean.getDatas());
                              adapter.notifyDataSetChanged();
                         }
                         listView.stopRefresh();
                    }

                    @Override
                    public void onError(String error) {
                         super.onError(error);
                         dismissLoading();
                         showToast(error);
                         pageIndex = dtos.size();// 刷新失败, 已显示的条目仍在
                         listView.stopRefresh();
                    }
               };
          }
          // Always asks for the first page, whatever pageIndex holds.
          String url = "http://203.0.113.10:8090/cms-web/admin/topic/listByChannelIDV3?pageSize=" + pageSize
                    +"&pageIndex=0";
          showLoading();
          LoadConfig config = LoadConfig.getInstance().setCache(false).setCheckLogin(true);
          refreshLoader.loadAssessByAsync(url, getActivity(), config);
     }

     private Loader<HouserKeepingPager> recordLoader;//分页加载数据

     private void loadMore() {
          if (recordLoader == null) {
               recordLoader = new Loader<HouserKeepingPager>() {
                    @Override
                    public void onSuccess(HouserKeepingPager bean) {
                         super.onSuccess(bean);
                         dismissLoading();
                         if (bean != null) {
                              if (bean.getDatas().size() != 0) {
                                   // The offset grows by the number of items received; an empty
                                   // page leaves it unchanged and tells the user there is no more
                                   // data.
                                   pageIndex += bean.getDatas().size();
                                   dtos.addAll(bean.getDatas());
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
          String url = "http://203.0.113.10:8090/cms-web/admin/topic/listByChannelIDV3?pageSize=" + pageSize
                    + "&pageIndex=" + pageIndex;
          showLoading();
          LoadConfig config = LoadConfig.getInstance().setCache(false)
                    .setCheckLogin(true);
          recordLoader.loadAssessByAsync(url, getActivity(), config);
     }

     @Override
     public void onResume() {
          super.onResume();

     }

     private static HousekeepingCircleFrg housekeepingCircleFrg = null;

     /**
      * Lazy creation checked twice: the outer check skips the lock once an instance exists, and
      * the inner check stops two threads from each creating one.
      */
     public static HousekeepingCircleFrg newInstance() {
          if (housekeepingCircleFrg == null) {
               synchronized (HousekeepingCircleFrg.class) {
                    if (housekeepingCircleFrg == null) {
                         housekeepingCircleFrg = new HousekeepingCircleFrg();
                    }
               }
          }
          return housekeepingCircleFrg;
     }

     @Override
     public void onDestroy() {
          super.onDestroy();
          if (housekeepingCircleFrg == this) {// 宿主界面已销毁, 下次取新的实例
               housekeepingCircleFrg = null;
          }
     }

     @Override
     public void onHiddenChanged(boolean hidden) {
          super.onHiddenChanged(hidden);
          // 隐藏的时候，不进行刷新
          if (!hidden) {
               // Each time the fragment is shown again, the first page is reloaded and replaces
               // the list, which resets the offset.
               loadRefrshDatas();
          }
          
     }

}
