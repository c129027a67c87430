package DbUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果映射到对象：按列名（不分大小写）填写类的公有字段，跳过 static 字段和 @CursorExclude 字段
 */
public class MyCursorUtils {

	/**
	 * @return 第一行，没有结果时为 null
	 */
	public static <T> T sql2VO(SQLiteDatabase db, String sql, Class<T> clazz) {
		List<T> list = sql2VOList(db, sql, clazz);
		return list.isEmpty() ? null : list.get(0);
	}

	public static <T> List<T> sql2VOList(SQLiteDatabase db, String sql, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			String[] columns = cursor.getColumnNames();
			Field[] fields = new Field[columns.length];
			for (Field field : clazz.getFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(CursorExclude.class)) {
					continue;
				}
				for (int i = 0; i < columns.length; i++) {
					if (columns[i].equalsIgnoreCase(field.getName())) {
						fields[i] = field;
					}
				}
			}
			while (cursor.moveToNext()) {
				T vo = clazz.getDeclaredConstructor().newInstance();
				for (int i = 0; i < columns.length; i++) {
					if (fields[i] != null && !cursor.isNull(i)) {
						Object value = getValue(cursor, i, fields[i].getType());
						if (value != null) {
							fields[i].set(vo, value);
						}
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

	private static Object getValue(Cursor cursor, int i, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(i);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		}
		return null;
	}
}
