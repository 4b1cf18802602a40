package cp100.photo20;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class ServerHelper {
	
	public static final String FolderDownload = "favoriteiamges125";
	// The default address; the system property photo20.server points the app at another server.
	private static final String ScriptFolder = "http://photo-server.example/mobile//cp100.Photo20/";
	
	private MultipartEntityBuilder _multipartEntity;
	
	/**
	 * добавить параметры через обновления
	 * @param paramName имя параметра
	 * @param paramValue значение или путь к файлу
	 * @param isBinaryFile
	 * если тру, то прикрепить файл
	 * @param isCirilycText
	 * если тру, то текст передается в UTF-8
	 */
	public void AddParameterForDataUpdate(String paramName, String paramValue, boolean isBinaryFile, boolean isCirilycText) {
		//если параметров нет, то создаем
		if (_multipartEntity == null){
			_multipartEntity = MultipartEntityBuilder.create();
			_multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		}
		
		if (isBinaryFile){
			_multipartEntity.addBinaryBody(paramName, new File(paramValue));
		}
		else{
			if (isCirilycText){
				_multipartEntity.addTextBody(paramName, paramValue, ContentType.create("text/plain", MIME.UTF8_CHARSET));
			}
			else{
				 _multipartEntity.addTextBody(paramName, paramValue);
			}	           
		}

	}
		
	// метод для получения ответа
	public MessageFromServer GetStringResultWithParams(String Script, boolean needToken) {
		MessageFromServer _message = new MessageFromServer();

		String script = System.getProperty("photo20.server", ScriptFolder) + Script;

		try {
			// отсылаем post запрос
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(script);

			post.setEntity(_multipartEntity.build());

			// нажидаем ответ
			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();
			response.getStatusLine();

			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						is, "UTF-8"));
				StringBuilder sb = new StringBuilder();

				// собираем весь ответ с сервера в 1 строку
				String line = reader.readLine();
				if (line != null)
					sb.append(line);
				while ((line = reader.readLine()) != null) {
					sb.append("\n" + line);
				}

				is.close();

				if (sb.length() > 0) {
					/*
					 * если получено число, то его надо проверить, то оно ли это
					 * или нет
					 */
					String result = sb.toString();
					if (result.length() == 3) {
						if (result.compareTo("055") == 0) {
							_message._Type = MessageType.ResultOK;
						} else if (result.compareTo("001") == 0) {
							_message._Type = MessageType.UnknownErrorOnServer;
						} else if (result.compareTo("015") == 0) {
							_message._Type = MessageType.EmptyResult;
						} else if (result.compareTo("010") == 0) {
							_message._Type = MessageType.InsertError;
						} else if (result.compareTo("020") == 0) {
							_message._Type = MessageType.LogError;
						} else {
							_message._Type = MessageType.ResultOK;
							_message._Message = result;
						}
					} else {
						_message._Type = MessageType.ResultOK;
						_message._Message = result;
					}

				}

				/*
				 * если вдруг ничего нет, то при этом посылаем ошибку без
				 * данных. Это может получиться при неудачном скрипте. Будем
				 * ловить его и искать у него ошибки
				 */
				else {
					_message._Type = MessageType.EmptyResult;
				}
			} catch (Exception e) {
				_message._Type = MessageType.UnknownErrorOnClient;
				_message._Message = e.getMessage();
			}
			// закрываем соединение
			entity.consumeContent();
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			_message._Type = MessageType.UnknownErrorOnClient;
			_message._Message = e.getMessage();
		}

		return _message;
	}
	
	/**
	 * скачать картинку с web
	 * @param ctx контекст
	 * @param DownloadUrl адрес картинки
	 * @param imgID ID картинки, используется как имя файла
	 * @return результат с путем к сохраненному файлу
	 */
	public static MessageFromServer DownloadFromUrl(Context ctx, String DownloadUrl, int imgID) {
		File file;
		 
		try {

			  File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

			  File dir = new File (root.getAbsolutePath() + "/" + FolderDownload);
			  if(dir.exists()==false) {
			       dir.mkdirs();
			  }

			    URL url = new URL(DownloadUrl);
			    file = new File(dir, String.valueOf(imgID));
			 
			    /* Open a connection to that URL. */
			    URLConnection ucon = url.openConnection();
			 
			    /*
			     * Define InputStreams to read from the URLConnection.
			     */
			    InputStream is = ucon.getInputStream();
			    BufferedInputStream bis = new BufferedInputStream(is);
			 
			    /*
			     * Read bytes to the Buffer until there is nothing more to read(-1).
			     */
			    ByteArrayBuffer baf = new ByteArrayBuffer(5000);
			    int current = 0;
			    try {
			    while ((current = bis.read()) != -1) {
			       baf.append((byte) current);
			    }
			    } finally {
			       bis.close();
			    }
			 
			    /* Write the bytes read to the file. */
			    FileOutputStream fos = new FileOutputStream(file, false);
			    try {
			    fos.write(baf.toByteArray());
			    fos.flush();
			    } finally {
			       fos.close();
			    }
			 
			} catch (IOException e) {
				Log.v("import", "Error: " + e.getMessage());  
				MessageFromServer msg = new MessageFromServer();
				msg._Type = MessageType.InsertError;
				return msg;
			}
		
		MessageFromServer msg = new MessageFromServer();
		msg._Type = MessageType.ResultOK;
		msg._Message = file.getAbsolutePath();
		return msg;
	}
	
}
