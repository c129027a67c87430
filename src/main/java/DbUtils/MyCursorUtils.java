/*
 * Runs a raw SQL query and turns each row into a new instance of the given class. Matching between
 * columns and fields is worked out once from the cursor's column names, before any row is read.
 * Reflection errors are rethrown as RuntimeException, and the cursor is closed in every case.
 */
package DbUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果映射到对象：按列名（不分大小写）填写类的公有字段，跳过 @CursorExclude 字段
 */
public class MyCursorUtils {

	/**
	 * @return 第一行，没有结果时为 null
	 */
	public static <T> T sql2VO(SQLiteDatabase db, String sql, Class<T> clazz) {
		List<T> list = sql2VOList(db, sql, clazz);
		// Still builds objects for every row of the query before taking the first.
		return list.isEmpty() ? null : list.get(0);
	}

	public static <T> List<T> sql2VOList(SQLiteDatabase db, String sql, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			String[] columns = cursor.getColumnNames();
			// Indexed by column; an entry stays null where no public field matches, and that
			// column is skipped.
			Field[] fields = new Field[columns.length];
			for (Field field : clazz.getFields()) {
				if (field.isAnnotationPresent(CursorExclude.class)) {
					continue;
				}
				for (int i = 0; i < columns.length; i++) {
					// If two fields match one column ignoring case, whichever getFields returns
					// later wins.
					if (columns[i].equalsIgnoreCase(field.getName())) {
						fields[i] = field;
					}
				}
			}
			while (cursor.moveToNext()) {
				// Requires an accessible no-argument constructor.
				T vo = clazz.getDeclaredConstructor().newInstance();
				for (int i = 0; i < columns.length; i++) {
					if (fields[i] != null && !cursor.isNull(i)) {
						// SQL NULL leaves the field at its default. Any field that is not a String
						// receives getInt boxed as Integer, so only int or Integer fields can
						// accept it.
						fields[i].set(vo, fields[i].getType() == String.class ? cursor.getString(i) : (Object) cursor.getInt(i));
					}
				}
				list.add(vo);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}
}
