/*
 * Shows one news channel as a pull-to-refresh list with an image carousel in its header, fetching
 * pages from a news feed endpoint by channel id. onCreateView inflates the layout, initView wires
 * the list, adapter and header, and initData fetches the first page. That response clears the
 * shared newsInfoList and carouselInfoList, refills them in parseData, redraws the list and lets
 * setHeadData show or drop the header. Pull-down runs initData again after a delay, while pull-up
 * runs loadMoreData, which appends through parseDataNewsInfoData without clearing. currentPage
 * links the two paths: each parse stores the server's page number and the next load-more asks for
 * the page after it.
 */
package cn.selteren.information.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.selteren.information.R;
import cn.selteren.information.entity.CarouselInfo;
import cn.selteren.information.entity.NewsInfo;
import cn.selteren.information.entity.RelatedBean;
import cn.selteren.information.http.HttpVolleyCallback;
import cn.selteren.information.http.VolleyHttpUtil;
import cn.selteren.information.ui.adapter.NewsAdapters;
import cn.selteren.information.ui.view.advertising.AdvertisingClick;
import cn.selteren.information.ui.view.advertising.AdvertisingView;
import cn.selteren.information.ui.view.xview.XListView;
import cn.selteren.information.util.Logg;
import cn.selteren.information.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint check on the two-argument constructor is silenced; a recreated instance gets its
 * channel id back from the arguments Bundle that constructor sets, not from the field.
 */
@SuppressLint("ValidFragment")
public class PageItemFragments extends Fragment implements AdvertisingClick, XListView.IXListViewListener{


    private Context mContext;
    private XListView mListView;
    private AdvertisingView posterView;
    /**
     * Channel id sent as the "cid" query value; empty until a constructor or the arguments supply
     * one.
     */
    private String cId = "";

    private NewsAdapters newsAdapter;
    private Handler mHandler;
    /**
     * Shared with NewsAdapters, so it is cleared and refilled in place rather than replaced; the
     * adapter only sees changes through notifyDataSetChanged.
     */
    private List<NewsInfo>  newsInfoList = new ArrayList<>();
    /**
     * Filled from the response's "recommend" array and handed to the poster view; its size decides
     * whether the list keeps its header.
     */
    private List<CarouselInfo> carouselInfoList = new ArrayList<>();
    private boolean isAuto = true;
    private View headerView;
    /**
     * Page number last reported by the server in "pi"; load-more requests currentPage + 1, so
     * after a response with pi "3" the next pull-up asks for page 4.
     */
    private int currentPage = 1;
    private int referenshType = 10000; //刷新状态
    private int moreType = 10001;  //加载更多状态
    private int LOOPTIME = 5;  //轮播间隔时间

    // The system recreates a restored fragment with this constructor; the channel comes back from
    // the arguments.
    public PageItemFragments() {
    }

    /**
     * The channel id goes both into the field and into the arguments under "cid", which
     * onCreateView reads first.
     */
    public PageItemFragments(String url, String channelID) {
        this.cId = channelID;
        Bundle args = new Bundle();
        args.putString("cid", channelID);
        setArguments(args);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Arguments win over the field; the field is only used when no Bundle was set, and a
        // Bundle without the key gives an empty id.
        cId = getArguments() != null ? getArguments().getString("cid", "") : cId;
        mContext = getContext();
        //初始化 View
        initView(view);
        // The first page is requested at once, so each new view starts with a fresh list and
        // carousel.
        initData(cId,referenshType);
        Logg.i("PageItemFragments cid:"+cId);
        return  view;
    }

    private void initView(View view) {
        // The header is inflated without a parent so setHeadData can remove it from the list and
        // add it back.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_news_headview, null);
        newsAdapter = new NewsAdapters(newsInfoList, mContext);
        mListView = (XListView) view.findViewById(R.id.listview);
        // Pull-up loading is on from the start; dragging past the end calls onLoadMore.
        mListView.setPullLoadEnable(true);
        mListView.addHeaderView(headerView);
        mListView.setAdapter(newsAdapter);
        mListView.setXListViewListener(this);
        mHandler = new Handler();
        posterView = (AdvertisingView) headerView.findViewById(R.id.posterView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logg.i("position =========>"+position);
                // The item comes from the tag on the row's no_img_rel view rather than from
                // position, so the header row counted in position does not shift which news opens;
                // the adapter must set that tag on each row.
                RelativeLayout no_img_rel = (RelativeLayout) view.findViewById(R.id.no_img_rel);
                NewsInfo newsInfo = (NewsInfo)no_img_rel.getTag();
                // The numeric nid is sent as a String extra under "nid", the same extra type the
                // carousel click sends.
                String nid = String.valueOf(newsInfo.getNid());
                Logg.i("nid ==> "+newsInfo.getNid());
                Intent intent = new Intent(getActivity(),NewsDetailsActivity.class);
                intent.putExtra("nid",nid);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        Logg.i("onResume.....");
        super.onResume();

    }


    private void setHeadData(){
        // With no carousel items the header is taken off, so the list starts straight with the
        // first news row.
        if (carouselInfoList.size() <=0){
            Logg.i("remove headerview...");

            mListView.removeHeaderView(headerView);

        }else{
            // Added back if an earlier load without carousel items removed it.
            mListView.removeHeaderView(headerView);
            mListView.addHeaderView(headerView);
            
            Logg.i("carouselInfoList size222....."+carouselInfoList.size());
            
            // Passes this fragment as the click callback, true and LOOPTIME; slides call back into
            // onAdvertisingClick with their index.
            posterView.setDatas(carouselInfoList, this,true, LOOPTIME);
        }

    }

    /**
     * The request is built from the field cId; neither parameter is read, and "pi" is sent empty.
     */
    private void initData(String cid, final int type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cid", ""+cId);
        map.put("pi", "");
        map.put("font", "2");
        map.put("kw", "");
        map.put("imei", Utils.getImei(mContext));


        Logg.i("imei======"+Utils.getImei(mContext));
        VolleyHttpUtil.get(mContext, "http://open.newsfeed.example/Mobile2/index.php/Index/trunk", map, new HttpVolleyCallback() {
            @Override
            public void onSuccess(String data) {
                Logg.i("新闻列表数据 =======> " + data);
                // Both lists are cleared only once a response arrives, so a failed request leaves
                // the old rows and carousel on screen.
                if(newsInfoList.size()>0){
                    newsInfoList.clear();
                }
                if (carouselInfoList.size()>0){
                    Logg.i("carouselInfoList is cleared.....");
                    carouselInfoList.clear();
                    Logg.i("carouselInfoList size....."+carouselInfoList.size());

                }

                parseData(data);
                // The lists were cleared above, so the list and the carousel follow them even when
                // parsing failed.
                newsAdapter.notifyDataSetChanged();
                setHeadData();
            }

            @Override
            public void onFilad(String msg) {

            }
        });
    }
    @Override
    public void onAdvertisingClick(int position) {
        // position indexes carouselInfoList directly, so it must stay in step with the slides set
        // in setHeadData; the nid here is the string read from "recommend".
        Intent intent = new Intent(mContext, NewsDetailsActivity.class);
        intent.putExtra("nid", carouselInfoList.get(position).getNid());
        startActivity(intent);
    }


    @Override
    public void onRefresh() {
         // The reload is posted one second later on the main-thread Handler; onLoad then stops the
         // spinner as soon as the request is sent, not when its response arrives.
         mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData("",referenshType);
                onLoad();
            }
        },1000);
    }

    @Override
    public void onLoadMore() {
        // Same pattern as onRefresh with a 500 ms delay; loadMoreData reads currentPage at the
        // moment the Runnable runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logg.i("currentPage========>"+currentPage);
                 loadMoreData(currentPage);
                onLoad();
            }
        }, 500);
    }


    private void onLoad(){
        // Both indicators are stopped whichever gesture started them, and the header's time label
        // is set to a fixed text.
        mListView.stopRefresh();
        mListView.stopLoadMore();
       mListView.setRefreshTime("刚刚");
    }

    private void loadMoreData(int page){
        Logg.i("page>>>>"+page);
        HashMap<String, String> map = new HashMap<>();
        map.put("cid", ""+cId);
        // Example: currentPage 1 after the first load gives pi "2"; the response's own pi then
        // replaces currentPage.
        map.put("pi", ""+(page+1));
        map.put("font", "2");
        map.put("kw", "");
        map.put("imei", Utils.getImei(mContext));

        VolleyHttpUtil.get(mContext, "http://open.newsfeed.example/Mobile2/index.php/Index/trunk", map, new HttpVolleyCallback() {
            @Override
            public void onSuccess(String data) {
                Logg.i("新闻列表数据 =======> " + data);

                parseDataNewsInfoData(data);
                // Items parsed before a failure were added too, so the list is told either way.
                newsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFilad(String msg) {

            }
        });
    }

    /**
     * Parses a list response into newsInfoList and carouselInfoList, appending to both; callers
     * clear them first. Returns false when "success" is false or any step throws, but items added
     * before the exception stay in the lists.
     */
    private boolean parseData(String data){
        boolean parsed = true;

        try {
            JSONObject json = new JSONObject(data);
            boolean isSuccess = json.optBoolean("success", false);
            if (isSuccess){
                json.optString("msg", "");
                String pi = json.optString("pi", "");
                // A missing or non-numeric "pi" makes parseInt throw here, before any item is
                // added, so the whole response is dropped and currentPage keeps its old value.
                currentPage = Integer.parseInt(pi);

                //解析data中数据
                JSONArray array = json.getJSONArray("data");
                for(int i = 0;i<array.length();i++){
                    JSONObject obj = array.getJSONObject(i);

                    NewsInfo nb = new NewsInfo();
                    nb.setTitle(obj.optString("title", ""));
                    nb.setSource(obj.optString("source", ""));
                    nb.setImgUrl(obj.optString("imgUrl", ""));
                    // Absent numeric fields fall back to 0 and strings to empty text, so a sparse
                    // item still yields a row.
                    nb.setNid(obj.optInt("nid",0));
                    nb.setCid("");
                    nb.setSource_url(obj.optString("source_url",""));
                    nb.setUrl(obj.optString("url",""));
                    nb.setImgType(obj.optInt("imgType",0));
                    nb.setComCound(obj.optInt("comCound",0));
                    nb.setTime(obj.optString("time",""));
                    // Each item is stamped with the device clock at parse time, for example
                    // "14:05", not with the server's "time".
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
                     String date = sDateFormat.format(new Date());
                    nb.setRefTime(date);

                    nb.setContent(obj.optString("content",""));
                    nb.setSource(obj.optString("source",""));
                    nb.setPraised(obj.optInt("parised",0));
                    nb.setStamp(obj.optInt("stamp",0));

                    nb.setPics(obj.optString("pics",""));
                    nb.setDomain_url(obj.optString("domain_url",""));
                    nb.setIsAd(obj.optInt("isAd"));
                    nb.setAd_id(obj.optInt("ad_id"));
                    nb.setAd_show(obj.optInt("ad_show"));

                    nb.setAd_url(obj.optString("ad_url"));
                    nb.setApp_name(obj.optString("app_name"));
                    nb.setApp_version(obj.optString("app_version"));
                    nb.setIsHot(obj.optBoolean("isHot",false));

                    //相关新闻
                    JSONArray arrays = obj.isNull("related") ? new JSONArray() : obj.getJSONArray("related");
                    List<RelatedBean> reBean = new ArrayList<>();
                    for (int j = 0;j<arrays.length();j++){
                        RelatedBean re = new RelatedBean();
                        JSONObject items = arrays.getJSONObject(j);
                        re.setTitle(items.optString("title",""));
                        re.setUrl(items.optString("url",""));
                        reBean.add(re);

                    }

                    nb.setrList(reBean);
                   newsInfoList.add(nb);
                }

                //解析recommend
                JSONArray recommend_array = json.getJSONArray("recommend");
                for (int i = 0 ; i<recommend_array.length(); i++){

                    CarouselInfo carouse = new CarouselInfo();

                    JSONObject obj = recommend_array.getJSONObject(i);

                    carouse.setNid(obj.optString("nid", ""));
                    carouse.setTitle(obj.optString("title", ""));
                    carouse.setLbpic(obj.optString("lbpic", ""));
                    carouse.setContent(obj.optString("content",""));
                    carouselInfoList.add(carouse);
                }
            }else{
                parsed = false;
            }


        }catch (Exception e){
            Logg.i("pase data exception===>"+e.getMessage());
            parsed = false;
         }
         return parsed;

    }

    /**
     * Same item parsing as parseData for pages after the first: it appends to newsInfoList without
     * clearing it and never touches the carousel; a false result means the same as there.
     */
    private boolean parseDataNewsInfoData(String data){
         boolean parsed = true;

        try {
            JSONObject json = new JSONObject(data);
            boolean isSuccess = json.optBoolean("success", false);
            if (isSuccess){
                json.optString("msg", "");
                String pi = json.optString("pi", "");
                // As in parseData, a bad "pi" aborts before any item is appended and leaves
                // currentPage unchanged.
                currentPage = Integer.parseInt(pi);

                JSONArray array = json.getJSONArray("data");

                for(int i = 0;i<array.length();i++){
                    JSONObject obj = array.getJSONObject(i);
                    NewsInfo nb = new NewsInfo();
                    nb.setTitle(obj.optString("title", ""));
                    nb.setSource(obj.optString("source", ""));
                    nb.setImgUrl(obj.optString("imgUrl", ""));
                    nb.setNid(obj.optInt("nid",0));
                    nb.setCid("");
                    nb.setSource_url(obj.optString("source_url",""));
                    nb.setUrl(obj.optString("url",""));
                    nb.setImgType(obj.optInt("imgType",0));
                    nb.setComCound(obj.optInt("comCound",0));
                    nb.setTime(obj.optString("time",""));
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
                    String date = sDateFormat.format(new Date());
                    nb.setRefTime(date);

                    nb.setContent(obj.optString("content",""));
                    nb.setSource(obj.optString("source",""));
                    nb.setPraised(obj.optInt("parised",0));
                    nb.setStamp(obj.optInt("stamp",0));

                    nb.setPics(obj.optString("pics",""));
                    nb.setDomain_url(obj.optString("domain_url",""));
                    nb.setIsAd(obj.optInt("isAd"));
                    nb.setAd_id(obj.optInt("ad_id"));
                    nb.setAd_show(obj.optInt("ad_show"));

                    nb.setAd_url(obj.optString("ad_url"));
                    nb.setApp_name(obj.optString("app_name"));
                    nb.setApp_version(obj.optString("app_version"));
                    nb.setIsHot(obj.optBoolean("isHot",false));

                    //相关新闻
                    JSONArray arrays = obj.isNull("related") ? new JSONArray() : obj.getJSONArray("related");
                    List<RelatedBean> reBean = new ArrayList<>();
                    for (int j = 0;j<arrays.length();j++){
                        RelatedBean re = new RelatedBean();
                        JSONObject items = arrays.getJSONObject(j);
                        re.setTitle(items.optString("title",""));
                        re.setUrl(items.optString("url",""));
                        reBean.add(re);

                    }

                    nb.setrList(reBean);
                    newsInfoList.add(nb);
                }

            }else{
                parsed = false;
            }


        }catch (Exception e){
            Logg.i("pase data exception===>"+e.getMessage());
            parsed = false;
        }
        return parsed;

    }





}
