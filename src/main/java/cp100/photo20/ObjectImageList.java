/*
 * Builds lists of image records from either a server reply or the local database, and wraps
 * single-row favourite inserts and deletes. The server path posts NumberRows and country through
 * ServerHelper and parses a ResultOK reply as a JSON array of objects. The local path walks a
 * DBAdapter cursor through FillObjectImage. Each database helper opens and closes its own
 * DBAdapter, so calls share no connection.
 */
package cp100.photo20;

import android.content.Context;
import android.database.Cursor;
import android.net.ParseException;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectImageList extends ArrayList<ObjectImage> {
	
final static private String Script = "get_list_image.php";
	
	/**
	 * получить все картинки с сервера из конкретной страны
	 * @param NumberRows количество строк
	 * @param locale страна
	 * @return null, если сервер не ответил списком
	 */
	public static ObjectImageList GetImageListFromServer(int NumberRows, String locale){
		
		ObjectImageList _list = new ObjectImageList();
		MessageFromServer reply;
		ServerHelper sH = new ServerHelper();
		sH.AddParameterForDataUpdate("NumberRows", String.valueOf(NumberRows), false, false);
		sH.AddParameterForDataUpdate("country", locale, false, false);
		
		reply = sH.GetStringResultWithParams(Script, true);
		
		//если все хорошо, то заполним
		if (reply._Type.equals(MessageType.ResultOK)){
			
			String result = reply._Message;

			// A JSONException stops the loop, but the list built so far is still returned, so a
			// malformed element at index 3 leaves elements 0 to 2 in the result.
			try {
				JSONArray jArray = new JSONArray(result);

				// исследуем все массивы
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					// добавляем элемент
					ObjectImage _img = new ObjectImage();
					// A missing id or img_src throws here and ends parsing.
					_img.set_ImageServerID(json_data.getInt("id"));
					_img.setObjecImagePath(json_data
							.getString("img_src"));
					
					// isNull is true for an absent key as well as a JSON null, so the setter is
					// skipped and the object keeps its default.
					if (!json_data.isNull("country")){
						_img.setObjecImageLocale(json_data
							.getString("country"));
					}
					
					if (!json_data.isNull("rotation")){
						_img.setObjecImageRotation(json_data.getString("rotation"));
					}
					
					//добавляем в список
					_list.add(_img);
				}

			} catch (JSONException e) {
				Log.e("JSON Error", e.toString());
			} catch (ParseException e) {
				Log.e("JSON Error", e.toString());
			}
		}
		else {
			return null;
		}
		
		return _list;
	}
	
	/**
	 * получить все картинки с локального хранилища
	 */
	public static ObjectImageList GetLocalImageList (Context ctx){
		
		ObjectImageList _list = new ObjectImageList();
		DBAdapter db = new DBAdapter(ctx);
		db.Open();
		Cursor c = db.GetImageLocal();
		// An empty cursor fails moveToFirst, giving an empty list.
		if (c.moveToFirst()){
			do{
				_list.add(FillObjectImage(c));
			} while (c.moveToNext());
		}
		c.close();
		db.Close();
		
		return _list;
	}
	
	/**
	 * добавляем картинку в закладки
	 */
	public static long AddFavoriteImage (Context ctx, int imgID, String path){
		DBAdapter db = new DBAdapter(ctx);
		db.Open();
		long id = db.InsertFavoriteImage(imgID, path);
		db.Close();
		// The round trip through text keeps the long value only if it fits an int; otherwise
		// parseInt throws NumberFormatException.
		return Integer.parseInt(Long.toString(id));
	}
	
	/**
	 * удаляем картинку из избранного
	 */
	public static void DeleteFavoriteImage (Context ctx, int imgID){
		DBAdapter db = new DBAdapter(ctx);
		db.Open();
		db.DeleteFavoriteImage(imgID);
		db.Close();
	}
	
	/**
	 * удаляем из избранного по ID с сервера
	 */
	public static void DeleteFavoriteImageByServerID(Context ctx, int imgID){
		DBAdapter db = new DBAdapter(ctx);
		db.Open();
		db.DeleteFavoriteImageByServerID(imgID);
		db.Close();
	}
	
	/**
	 * заполняем объект
	 */
	private static ObjectImage FillObjectImage (Cursor c){
		
		ObjectImage _obj = new ObjectImage();
		
		// Only ID, server ID and path are read from local rows, so locale and rotation stay unset.
		_obj.set_ID(c.getInt(c.getColumnIndex(DBAdapter.KEY_ImageID)));
		_obj.set_ImageServerID(c.getInt(c
				.getColumnIndex(DBAdapter.KEY_ImageServerID)));
		_obj.setObjecImagePath(c.getString(c.getColumnIndex(DBAdapter.KEY_ImagePath)));
		
		return _obj;
	}

}
