/*
 * Parses a news-list JSON response into NewsInfo items and CarouselInfo carousel entries, doing
 * all the work in the constructor; results are read back through getters. success and msg are
 * static, so every parse overwrites them for all instances. Any exception sets success to false
 * and keeps whatever items were added before it.
 */
package cn.selteren.information.util;

import android.util.Log;

import cn.selteren.information.entity.CarouselInfo;
import cn.selteren.information.entity.NewsInfo;
import cn.selteren.information.entity.RelatedBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewParser {

	/**
	 * Static: isSuccess reports the outcome of the most recent construction, not of a given
	 * instance.
	 */
	private static boolean success;
	private static String msg ;
	private  String pi;
	private  String TAG = NewParser.class.getName();
	private List<NewsInfo> news = new ArrayList<NewsInfo>();
	private List<CarouselInfo> carouseList = new ArrayList<CarouselInfo>();

	public NewParser(String json_str, String cid) {

		try {
			JSONObject json = new JSONObject(json_str);
			// success
			success = json.optBoolean("success", false);
			msg = json.optString("msg", "");
			pi = json.optString("pi", "");
			// "data" is required; without it the parse stops here and news stays empty.
			JSONArray array = json.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				NewsInfo nb = new NewsInfo();
				// title
				nb.setTitle(obj.optString("title", ""));
				// source
				nb.setSource(obj.optString("source", ""));
				// imgUrl
				nb.setImgUrl(obj.optString("imgUrl", ""));
				// nid
				nb.setNid(obj.optInt("nid", 0));
				// cid
				nb.setCid(cid);
				// source_url
				nb.setSource_url(obj.optString("source_url", ""));
				// url
				nb.setUrl(obj.optString("url", ""));
				// imgType
				nb.setImgType(obj.optInt("imgType", 0));
				// comCound
				nb.setComCound(obj.optInt("comCound", 0));
				// time
				nb.setTime(obj.optString("time", ""));

				// Refresh time is the local clock at parse time in HH:mm, not a value from the
				// response.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
				String date = sDateFormat.format(new Date());
				nb.setRefTime(date);

				// content
				nb.setContent(obj.optString("content", ""));
				// source
				nb.setSource(obj.optString("source", ""));
				// parised
				nb.setPraised(obj.optInt("parised", 0));
				// stamp
				nb.setStamp(obj.optInt("stamp", 0));
				// pics
				nb.setPics(obj.optString("pics", ""));
				// domain_url
				nb.setDomain_url(obj.optString("domain_url", ""));
				// isAd
				nb.setIsAd(obj.optInt("isAd"));
				// ad_id
				nb.setAd_id(obj.optInt("ad_id"));
				// ad_show
				nb.setAd_show(obj.optInt("ad_show"));
				// ad_url
				nb.setAd_url(obj.optString("ad_url"));
				// app_name
				nb.setApp_name(obj.optString("app_name"));
				// app_version
				nb.setApp_version(obj.optString("app_version"));

				// A missing isHot gives false.
				nb.setIsHot(obj.optBoolean("isHot", false));
				 
				// An item without a related array gets an empty list.
				JSONArray arrays= obj.isNull("related") ? new JSONArray() : obj.getJSONArray("related");
					List<RelatedBean>  reBean = new ArrayList<RelatedBean>();
					for(int j=0;j<arrays.length();j++){
						RelatedBean re = new RelatedBean();
						
						// An element that is not an object throws and aborts the whole parse.
						JSONObject items = arrays.getJSONObject(j); 
						re.setTitle(items.optString("title", ""));
						re.setUrl(items.optString("url", ""));

						reBean.add(re);
					}
				
				nb.setrList(reBean); 
				news.add(nb);

			}

			// "recommend" is also required; if it is missing, news is already filled but success
			// ends up false.
			JSONArray recommend_array = json.getJSONArray("recommend");

			for (int i = 0; i < recommend_array.length(); i++) {
				CarouselInfo carouse = new CarouselInfo();
				JSONObject obj = recommend_array.getJSONObject(i);
				// nid is kept as a string here, unlike the int nid of NewsInfo.
				carouse.setNid(obj.optString("nid", ""));
				carouse.setTitle(obj.optString("title", ""));
				carouse.setLbpic(obj.optString("lbpic", ""));
				carouse.setContent(obj.optString("content", ""));
				carouseList.add(carouse);

			}

			Log.d(TAG, news.size() + "");

		} catch (Exception e) {
			// msg and pi keep the values read before the failure.
			success = false;
			Log.e(TAG, e.getLocalizedMessage(), e);
		}

	}

	public static boolean isSuccess() {
		return success;
	}

	public static void setSuccess(boolean success) {
		NewParser.success = success;
	}

	public static String getMsg() {
		return msg;
	}

	public static void setMsg(String msg) {
		NewParser.msg = msg;
	}

	public String getPi() {
		return pi;
	}

	public void setPi(String pi) {
		this.pi = pi;
	}

	public List<NewsInfo> getNews() {
		return news;
	}

	public void setNews(List<NewsInfo> news) {
		this.news = news;
	}

	public List<CarouselInfo> getCarouseList() {
		return carouseList;
	}

	public void setCarouseList(List<CarouselInfo> carouseList) {
		this.carouseList = carouseList;
	}
	
	
	
}
