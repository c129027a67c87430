/*
 * Stores service categories and chat messages in a local SQLite database: onCreate makes the
 * service_category and chat_msg tables, and the other methods insert, count, mark, query and
 * delete rows. Most SQL is built by pasting values into text, while inserts go through
 * ContentValues, and MyCursorUtils turns query results into ServiceCategory or Chatmsg objects.
 * Each method that runs SQL outside onCreate and onUpgrade gets its own handle from the helper;
 * the transaction inserts and the scid lookups close that handle when done. Chat queries treat
 * read=0 as unread and read=1 as read.
 */
package DbUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import chat.Chatmsg;

import java.util.List;

/**
 * 数据库
 * 
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
	// 数据库名
	private static final String DB_NAME = "service_category.db";
	private static final String TABLE_NAME = "service_category";
	
	/**
	 * Holds "cnname", the service_category column that fuzzyQuery searches; the Context-only
	 * constructor passes this same value as the database name.
	 */
	public static final String NAME = "cnname";
	/**
	 * Schema version handed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
	 * an existing database.
	 */
	private static final int VERSION = 1;
	SQLiteDatabase db;

	/**
	 * Nothing is opened here; the database is created or opened on the first getReadableDatabase
	 * or getWritableDatabase call, which runs onCreate when the file is new.
	 */
	public MySQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	public MySQLiteHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	/**
	 * Opens with the default cursor factory, NAME as the database name and VERSION 1.
	 */
	public MySQLiteHelper(Context context) {
		this(context, NAME, null, VERSION);

	}

	/**
	 * Runs once for a new database file; service_category is keyed by scid and chat_msg by chatid,
	 * and the bracketed names are quoted identifiers.
	 */
	public void onCreate(SQLiteDatabase db) {
		// 服务分类
		String sqlString = "CREATE TABLE service_category (scid INT PRIMARY KEY NOT NULL,cnname TEXT ,engname TEXT ,"
				+ "LEVEL INT NOT NULL,pid INT NOT NULL,parent TEXT NOT NULL ,initial TEXT,fileUrl TEXT  )";
		db.execSQL(sqlString);
		// 消息
		sqlString = "CREATE TABLE chat_msg " + "(chatid TEXT PRIMARY KEY NOT NULL, rqmid INT NOT NULL,slrid INT NOT NULL,[content] TEXT ,[type] TEXT ,[filename] TEXT,"
				+ "createtime TEXT NOT NULL,target TEXT,[recorders] TEXT,read INT,[fileUrl] TEXT)";
		db.execSQL(sqlString);
	}

	/**
	 * Marks as read every unread chat_msg row for one rqmid and slrid pair; a null id is pasted as
	 * the text null, which never equals the numbers those INT columns hold, so nothing changes.
	 */
	public void updateMsgRead(Integer rqmid, Integer slrid) {
		SQLiteDatabase db = super.getWritableDatabase();
		String sql = new StringBuffer().append("update chat_msg set read='1' WHERE read='0' and rqmid='").append(rqmid).append("' and slrid='").append(slrid)
				.append("'").toString();
		db.execSQL(sql);
	}

	/**
	 * Same update for all of one rqmid's messages, whatever their slrid.
	 */
	public void updateMsgRead(Integer rqmid) {
		SQLiteDatabase db = super.getWritableDatabase();
		String sql = new StringBuffer().append("update chat_msg set read='1' WHERE read='0' and rqmid='").append(rqmid).append("'").toString();
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Creating chat_msg here gives an older-version database that lacks the table a chat_msg
		// table; if the table already exists execSQL throws, and the empty catch drops that error
		// so the upgrade still finishes.
		try {
			String sqlString = "CREATE TABLE chat_msg " + "(chatid TEXT PRIMARY KEY NOT NULL, rqmid INT NOT NULL,slrid INT NOT NULL,[content] TEXT ,[type] TEXT ,[filename] TEXT,"
					+ "createtime TEXT NOT NULL,target TEXT,[recorders] TEXT,read INT,[fileUrl] TEXT)";
			db.execSQL(sqlString);
		} catch (Exception e) {
		}
	}

	public Integer unreadMsgCount(Integer rqmid, Integer slrid) {
		SQLiteDatabase db = super.getReadableDatabase();
		// Creating chat_msg if missing first means the count below cannot fail on a database that
		// lacks the table.
		String sqlString = "CREATE TABLE if not exists chat_msg " + "(chatid TEXT PRIMARY KEY NOT NULL, rqmid INT NOT NULL,slrid INT NOT NULL,[content] TEXT ,[type] TEXT ,[filename] TEXT,"
				+ "createtime TEXT NOT NULL,target TEXT,[recorders] TEXT,read INT,[fileUrl] TEXT)";
		db.execSQL(sqlString);
		String sql;
		// The filter narrows with each id given: a null rqmid counts every unread message and
		// ignores slrid, rqmid alone counts that rqmid's, and both count one pair, e.g. rqmid 5
		// and slrid 7 add and rqmid='5' and slrid='7'. The quoted values still match the INT
		// columns because SQLite converts them by the columns' numeric affinity.
		if (rqmid == null) {
			sql = new StringBuffer().append("SELECT COUNT(1) FROM chat_msg c WHERE c.read='0'").toString();
		} else if (rqmid != null && slrid == null) {
			sql = new StringBuffer().append("SELECT COUNT(1) FROM chat_msg c WHERE c.read='0' and rqmid='").append(rqmid).append("'").toString();
		} else {
			sql = new StringBuffer().append("SELECT COUNT(1) FROM chat_msg c WHERE c.read='0' and rqmid='").append(rqmid).append("' and slrid='").append(slrid)
					.append("'").toString();
		}
		Cursor c = db.rawQuery(sql, null);
		// COUNT always yields exactly one row, so the cursor is moved onto it before column 0 is
		// read.
		c.moveToNext();
		int count = c.getInt(0);
		c.close();
		return count;
	}

	/**
	 * Adds one row to service_category inside its own transaction, then closes the handle.
	 */
	public void insert(ContentValues values) {
		SQLiteDatabase db = this.getWritableDatabase();
		// 开始事务
		db.beginTransaction();
		db.insert(TABLE_NAME, null, values);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 
	 * 模糊查询
	 * 
	 * @param keyword
	 *            关键字
	 * 
	 * @return 查询结果
	 * 
	 */
	public Cursor fuzzyQuery(String keyword) {
		// Binds the keyword as a parameter wrapped in % signs, so "ab" matches any cnname
		// containing ab; a null keyword becomes %null%. The caller owns the returned cursor and
		// must close it.
		SQLiteDatabase db = this.getReadableDatabase();
		return db.rawQuery("select * from " + TABLE_NAME + " where cnname like ?", new String[] { "%" + keyword + "%" });
	}

	/**
	 * 根据pid获取 服务分类
	 * 
	 * @param pid
	 * @return
	 */
	public List<ServiceCategory> queryByPid(Integer pid) {
		 SQLiteDatabase db = this.getReadableDatabase();
		// A null pid yields pid=null, which is never true in SQL, so the query matches no rows.
		List<ServiceCategory> infos = MyCursorUtils.sql2VOList(db, "select * from service_category where pid=" + pid, ServiceCategory.class);
		return infos;
	}

	/**
	 * 根据pid， 首字母 获取分类
	 * 
	 * @param pid
	 * @param pinyin
	 * @return
	 */
	public List<ServiceCategory> queryByPid(Integer pid, String pinyin) {
		 SQLiteDatabase db = this.getReadableDatabase();
		// sqlEscapeString quotes and escapes the initial, e.g. A becomes 'A'; String.valueOf turns
		// a null pinyin into the text null before escaping.
		List<ServiceCategory> infos = MyCursorUtils.sql2VOList(db, "select * from service_category where pid=" + pid + " and initial=" + DatabaseUtils.sqlEscapeString(String.valueOf(pinyin)),
				ServiceCategory.class);
		return infos;
	}

	/**
	 * 同步后执行的操作
	 * 
	 * @param sclist
	 */
	public void insertServiceCategory(List<ServiceCategory> sclist) {
		SQLiteDatabase db = this.getWritableDatabase();
		// One transaction around all inserts, so they are committed together when endTransaction
		// follows setTransactionSuccessful.
		db.beginTransaction();
		for (ServiceCategory sc : sclist) {
			ContentValues cv = new ContentValues();
			cv.put("cnname", sc.cnname);
			cv.put("engname", sc.engname);
			// The numbers are stored as strings. SQLite's INT affinity converts them back to
			// integers. A null number becomes the text null; a missing fileUrl stays NULL.
			cv.put("scid", String.valueOf(sc.scid));
			cv.put("level", String.valueOf(sc.level));
			cv.put("parent", sc.parent);
			cv.put("initial", sc.initial);
			cv.put("pid", String.valueOf(sc.pid));
			cv.put("fileUrl", sc.fileUrl);
			// insert returns -1 instead of throwing when a row breaks a constraint, such as a
			// repeated scid, so that row is skipped and the loop goes on.
			db.insert(TABLE_NAME, null, cv);
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

	}

	/**
	 * 
	 * 保存消息
	 * 
	 * @param chatmsg
	 */
	public void insertchatmsg(Chatmsg chatmsg) throws Exception {
		// Unlike the list version, this opens no transaction and leaves the handle open.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("rqmid", chatmsg.rqmid);
		values.put("slrid", chatmsg.slrid);
		values.put("content", chatmsg.content);
		values.put("type", chatmsg.type);
		values.put("filename", chatmsg.filename);
		values.put("createtime", chatmsg.createtime);
		values.put("target", chatmsg.target);
		values.put("read", chatmsg.read);
		values.put("chatid", chatmsg.chatid);
		values.put("recorders", chatmsg.recorders);
		values.put("fileUrl", chatmsg.fileUrl);
		// insertOrThrow raises SQLException on a constraint failure, e.g. a chatid already stored
		// or a null rqmid, slrid or createtime, and the throws clause passes it to the caller.
		db.insertOrThrow("chat_msg", null, values);
	}

	public void insertchatmsg(List<Chatmsg> list) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		// One ContentValues is reused for every message; all eleven keys are put on each pass, so
		// nothing from the previous message carries over.
		ContentValues values = new ContentValues();
		for (Chatmsg chatmsg : list) {
			values.put("rqmid", chatmsg.rqmid);
			values.put("slrid", chatmsg.slrid);
			values.put("content", chatmsg.content);
			values.put("type", chatmsg.type);
			values.put("target", chatmsg.target);
			values.put("filename", chatmsg.filename);
			values.put("createtime", chatmsg.createtime);
			values.put("recorders", chatmsg.recorders);
			values.put("read", chatmsg.read);
			values.put("chatid", chatmsg.chatid);
			values.put("fileUrl", chatmsg.fileUrl);
			// A failed row, such as a repeated chatid, returns -1 and is skipped without stopping
			// the batch.
			db.insert("chat_msg", null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 根据rqmid 和 slrid 查找消息
	 * 
	 * @param chatmsg
	 * @return
	 */
	public List<Chatmsg> querychatmsg(Chatmsg chatmsg) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Both ids become quoted text compared against INT columns; a null id becomes null and
		// matches nothing.
		String sql = new StringBuffer().append("select * from chat_msg  where rqmid='").append(chatmsg.rqmid).append("'  and slrid='").append(chatmsg.slrid)
				.append("'").toString();
		List<Chatmsg> infos = MyCursorUtils.sql2VOList(db, sql, Chatmsg.class);
		return infos;
	}

	/**
	 * 实际清空的是本地服务分类表
	 * 
	 * @param rqmid
	 */
	public void removeChatmsgByRqmid(Integer rqmid) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = new StringBuffer().append("delete from chat_msg where rqmid=").append(rqmid).toString();
		db.execSQL("delete from " + TABLE_NAME);
	}

	/**
	 * 删除本地所有的服务类型
	 */
	public void removeLocalServiceCategory() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Removes every row of service_category; the table itself stays.
		db.execSQL("delete from " + TABLE_NAME);
	}

	/**
	 * 
	 * 数据库检查是否为空
	 * 
	 * @param tableName
	 *            表名
	 * 
	 * @return 是否为空，true or false
	 * 
	 */
	public boolean isEmty(String tableName) {
		SQLiteDatabase db = this.getReadableDatabase();
		String s = ("select count(1) as cnt from " + tableName);
		// The count comes back as text and is parsed; the table name is pasted in as given, so an
		// unknown table makes rawQuery throw.
		Cursor cursor = db.rawQuery("select count(1) from " + tableName, null);
		cursor.moveToFirst();
		String count = cursor.getString(0);
		cursor.close();
		return Integer.parseInt(count) <= 0;

	}

	/**
	 * 根据id查找服务名称
	 * 
	 * @return
	 */
	public ServiceCategory findOneByScid(Integer scid) {
		ServiceCategory info = null;
		// A null scid returns null before any database access.
		if (scid == null) {
			return info;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		// Only cnname is selected, so that is the only column sql2VO gets to map.
		String sqlString = "select cnname from service_category where scid=" + scid;
		info = MyCursorUtils.sql2VO(db, sqlString, ServiceCategory.class);
		db.close();
		return info;

	}

	/**
	 * 根据scid查找pid
	 * 
	 * @param scid
	 * @return
	 */
	public ServiceCategory findPidByScid(Integer scid) {
		ServiceCategory info = null;
		if (scid == null) {
			return info;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		// Selects pid alone for the matching scid.
		String sqlString = "select pid from service_category where scid=" + scid;
		info = MyCursorUtils.sql2VO(db, sqlString, ServiceCategory.class);
		db.close();
		return info;

	}
	/**
	 * 根据Scid查找parentName
	 * @param scid
	 * @return
	 */
	public ServiceCategory findParentNameByScid(Integer scid) {
		ServiceCategory info = null;
		if (scid == null) {
			return info;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		String sqlString = "select cnname from service_category where scid=" + scid;
		info = MyCursorUtils.sql2VO(db, sqlString, ServiceCategory.class);
		db.close();
		return info;

	}

	@Override
	public void close() {
		// The field db is never assigned by the methods here; super.close closes the database the
		// helper opened.
		if (db != null) {
			db.close();
		}
		super.close();

	}

}
