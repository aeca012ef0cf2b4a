/*
 * Caches news lists, category titles, carousel items and user details in a local ORMLite database
 * and reads them back. getInstance lazily creates a shared instance and a shared database helper,
 * and it must run before any other method. If the helper was never set, each call hits a
 * NullPointerException inside its try block and falls into the same handler as a database error.
 * Every method catches its exceptions: writes log or drop them, queries return null and counts
 * return 0, so callers cannot tell having no rows from a failure.
 */
package cn.selteren.information.db;

import android.content.Context;

import cn.selteren.information.entity.CarouselInfo;
import cn.selteren.information.entity.NewsInfo;
import cn.selteren.information.entity.TitleClasses;
import cn.selteren.information.entity.UserInfo;
import cn.selteren.information.util.Logg;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.List;

public class OrmDBUtil {

  /**
   * Shared instance handed out by getInstance, created on the first call.
   */
  private static OrmDBUtil ormDBUtil = null;

  private static OrmDataBase ormDataBase = null;

  /**
   * The context is used only while ormDataBase is still null, so later calls ignore whatever
   * context they pass.
   */
  public static OrmDBUtil getInstance(Context context) {
    if (ormDBUtil == null) {
      ormDBUtil = new OrmDBUtil();
    }
    if (ormDataBase == null) {
      ormDataBase = OrmDataBase.getInstance(context);
    }
    return ormDBUtil;
  }

  /**
   * 保存新闻列表缓存数据
   */
  public void saveNews(List<NewsInfo> dataInfos) {
    try {
      Dao<NewsInfo, Integer> dao = ormDataBase.getDao(NewsInfo.class);
      // Inserts every item of the list. On an error the exception is logged and swallowed, so the
      // caller gets no sign that the save failed.
      dao.create(dataInfos);
    } catch (Exception e) {
      Logg.d("保存新闻列表数据错误" + e.getMessage());
    } finally {
      closeDB();
    }
  }

  /**
   * 查找新闻列表缓存数据
   */
  public List<NewsInfo> queryNews(String cid) {
    try {
      Dao<NewsInfo, Integer> dao = ormDataBase.getDao(NewsInfo.class);
      // Matches the cid column exactly. An empty result becomes null, so callers must null-check
      // rather than test for an empty list; for example, a category with no cached rows yields
      // null.
      List<NewsInfo> data = dao.queryBuilder().where().eq("cid", cid).query();
      int size = data.size();
      if (size >= 1) {
        return data;
      } else {
        return null;
      }
    } catch (Exception e) {
      return null;
    } finally {
      closeDB();
    }
  }

  public void deleNews() {
    try {
      Dao<NewsInfo, Integer> dao = ormDataBase.getDao(NewsInfo.class);
      // A delete builder with no where clause removes every cached news row, across all
      // categories.
      dao.deleteBuilder().delete();
    } catch (Exception e) {
      Logg.d("删除新闻列表数据错误" + e.getMessage());
    } finally {
      closeDB();
    }
  }

  /**
   * 保存新闻标题列表
   */
  public void saveTitle(List<TitleClasses> list) {
    try {
      Dao<TitleClasses, Integer> dao = ormDataBase.getDao(TitleClasses.class);
      dao.create(list);
    } catch (Exception e) {
      Logg.d("保存新闻标题列表数据错误" + e.getMessage());
    } finally {
      closeDB();
    }
  }

  /**
   * 获取新闻标题列表
   *
   * @param isExist 是否存在
   */
  public List<TitleClasses> queryTitleList(String isExist) {
    try {
      Dao<TitleClasses, Integer> dao = ormDataBase.getDao(TitleClasses.class);
      // Filters on the isexist column, which updateTitle sets. Returns null when nothing matches
      // or the query fails.
      List<TitleClasses> data = dao.queryBuilder().where().eq("isexist", isExist).query();
      int size = data.size();
      if (size >= 1) {
        return data;
      } else {
        return null;
      }
    } catch (Exception e) {
      return null;
    } finally {
      closeDB();
    }
  }

  public List<TitleClasses> queryTitleList() {
    try {
      Dao<TitleClasses, Integer> dao = ormDataBase.getDao(TitleClasses.class);
      // Reads every title row regardless of isexist, and returns null when the table is empty.
      List<TitleClasses> data = dao.queryForAll();
      if (data.size() > 0) {
        return data;
      } else {
        return null;
      }
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * 获取一条 Title
   */
  public TitleClasses queryTitle(String cid) {
    try {
      Dao<TitleClasses, Integer> dao = ormDataBase.getDao(TitleClasses.class);
      List<TitleClasses> data = dao.queryBuilder().where().eq("cid", cid).query();
      if (data.size() > 0) {
        // If several rows share the same cid, only the first matching row is returned.
        return data.get(0);
      } else {
        return null;
      }
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * 是否存在title
   */
  public int queryTitleSize(String status) {
    try {
      Dao<TitleClasses, Integer> dao = ormDataBase.getDao(TitleClasses.class);
      // Loads the matching rows only to count them. A failure also returns 0.
      List<TitleClasses> title = dao.queryBuilder().where().eq("isexist", status).query();
      return title.size();
    } catch (Exception e) {
      return 0;
    } finally {
      closeDB();
    }
  }

  public int queryTitleSize() {
    try {
      Dao<TitleClasses, Integer> dao = ormDataBase.getDao(TitleClasses.class);
      List<TitleClasses> data = dao.queryForAll();
      return data.size();
    } catch (Exception e) {
    }
    return 0;
  }

  /**
   * 更新新闻标题列表
   *
   * @param cid    id值
   * @param status 状态
   */
  public void updateTitle(String cid, String status) {
    try {
      Dao<TitleClasses, Integer> dao = ormDataBase.getDao(TitleClasses.class);
      UpdateBuilder<TitleClasses, Integer> builder = dao.updateBuilder();
      // Sets isexist to status on each row with this cid. If nothing matches, nothing is updated,
      // and errors are silently dropped.
      builder.updateColumnValue("isexist", status).where().eq("cid", cid);
      builder.update();
    } catch (Exception e) {
    }
  }

  public void deleTitle() {
    try {
      Dao<TitleClasses, Integer> dao = ormDataBase.getDao(TitleClasses.class);
      dao.deleteBuilder().delete();
    } catch (Exception e) {
      Logg.d("删除新闻标题列表数据错误" + e.getMessage());
    } finally {
      closeDB();
    }
  }

  /**
   * 保存轮播列表缓存数据
   */
  public void saveCarouse(List<CarouselInfo> data) {
    try {
      Dao<CarouselInfo, Integer> dao = ormDataBase.getDao(CarouselInfo.class);
      dao.create(data);
    } catch (Exception e) {
      Logg.d("保存轮播列表数据错误" + e.getMessage());
    } finally {
      closeDB();
    }
  }

  /**
   * 保存用户详细信息
   */
  public void saveUserInfo(UserInfo data) {
    try {
      Dao<UserInfo, Integer> dao = ormDataBase.getDao(UserInfo.class);
      // Adds a row without removing earlier ones. The user queries below read only the first row
      // returned, so call deleUserInfo first when replacing the stored user.
      dao.create(data);
    } catch (Exception e) {
      Logg.e("保存用户信息数据错误" + e.getMessage());
    } finally {
      closeDB();
    }
  }

  public void deleUserInfo() {
    try {
      Dao<UserInfo, Integer> dao = ormDataBase.getDao(UserInfo.class);
      dao.deleteBuilder().delete();
    } catch (Exception e) {
      Logg.d("删除用户信息数据错误" + e.getMessage());
    } finally {
      closeDB();
    }
  }

  //查找用户ID值
  public String queryUserId() {
    String uId;
    try {
      Dao<UserInfo, Integer> dao = ormDataBase.getDao(UserInfo.class);
      List<UserInfo> data = dao.queryForAll();
      // Uses the first row from queryForAll. An empty table or any error gives null.
      if (data.size() > 0) {
        uId = data.get(0).getuId();
      } else {
        return null;
      }
    } catch (Exception e) {
      return null;
    } finally {
      closeDB();
    }
    return uId;
  }

  /**
   * Same lookup as queryUserId, reading the avatar field instead of the id.
   */
  public String queryUserAvatar() {
    String avatar;
    try {
      Dao<UserInfo, Integer> dao = ormDataBase.getDao(UserInfo.class);
      List<UserInfo> data = dao.queryForAll();
      if (data.size() > 0) {
        avatar = data.get(0).getuAvatar();
      } else {
        return null;
      }
    } catch (Exception e) {
      return null;
    } finally {
      closeDB();
    }
    return avatar;
  }

  public void closeDB() {
  }
}
