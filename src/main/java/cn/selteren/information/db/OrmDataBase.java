/*
 * Keeps one OrmLite helper per process over the app database, built from the application context.
 * The TABLES array drives both onCreate, which creates each table in order, and onUpgrade, which
 * drops every table and then calls onCreate, so an upgrade throws away all stored rows. A
 * SQLException is only logged, and the loop stops at the table that failed.
 */
package cn.selteren.information.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.selteren.information.constant.ConfigConstatnt;
import cn.selteren.information.entity.CarouselInfo;
import cn.selteren.information.entity.NewsInfo;
import cn.selteren.information.entity.TitleClasses;
import cn.selteren.information.entity.UserInfo;
import cn.selteren.information.util.Logg;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库：新闻分类、新闻缓存、轮播缓存和用户信息四张表
 */
public class OrmDataBase extends OrmLiteSqliteOpenHelper {

	/**
	 * Adding an entity here covers both creation and upgrade; a schema change also needs
	 * ConfigConstatnt.DB_VERSION_CODE raised, or onUpgrade never runs.
	 */
	private static final Class<?>[] TABLES = {TitleClasses.class, NewsInfo.class,
			CarouselInfo.class, UserInfo.class};

	private static OrmDataBase instance = null;

	public static synchronized OrmDataBase getInstance(Context context) {
		if (instance == null) {
			instance = new OrmDataBase(context.getApplicationContext());
		}
		return instance;
	}

	private OrmDataBase(Context context) {
		super(context, ConfigConstatnt.DB_NAME, null, ConfigConstatnt.DB_VERSION_CODE);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTable(connectionSource, table);
			}
		} catch (SQLException e) {
			Logg.e("创建数据库表错误" + e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// The true flag ignores errors, so a table that does not exist yet does not stop
				// the drops.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			Logg.e("升级数据库错误" + e.getMessage());
		}
		// Runs even after a failed drop, so creation is still attempted.
		onCreate(database, connectionSource);
	}
}
