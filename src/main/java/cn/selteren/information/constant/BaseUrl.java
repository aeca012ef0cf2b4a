/*
 * Builds the server endpoint URLs as string constants. Each joins one of two base addresses with a
 * path segment for news, comments, likes, app updates or user accounts.
 */
package cn.selteren.information.constant;

public class BaseUrl {

  /**
   * Base for most news endpoints. Several constants below append a path to it, for example
   * NEWS_TYPE ends in Category/index.
   */
  public static final String OPEN_URL = "http://open.newsapp.example/Mobile2/index.php/";
  public static final String USER = "http://open.t.accounts.example/index.php/";
  /**
   * 新闻的分类
   */
  public static final String NEWS_TYPE = OPEN_URL + "Category/index";
  /**
   * 新闻的请求连接
   */
  public static final String NEWS_LIST_URL = OPEN_URL + "Index/trunk";

  /**
   * 新闻评论列表
   */
  public static final String COMMENT_LIST = "http://open.newsapp.example/index.php/Comment/index";

  /**
   * 发表评论地址固定
   */
  public static final String COMMENT = "http://open.newsapp.example/Mobile2/index.php/Comment/create";

  public static final String DIANZAN = "http://open.newsapp.example/index.php/Article/update/act/agree";
  /**
   * 新闻请求获取信息点
   */
  public static final String NEWS_DETAIL = OPEN_URL + "article/detail";

  /**
   * App update check endpoint, also built on OPEN_URL.
   */
  public static final String APP_UPDATE_URL = OPEN_URL + "Index/appupdate";

  /**
   * 用户注册
   */
  public static final String REGIST_USER = USER + "Api/uRegister";
  /**
   * 用户登录
   */
  public static final String LOGIN_USER = USER + "Api/uLogin";
}
