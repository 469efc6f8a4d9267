/*
 * Sends requests to a server with URLConnection: form-encoded POSTs, a POST whose reply is saved
 * to a file, and multipart file uploads, plus image delete and upload calls built the same way.
 * Each request passes its URL through target(), which can move it to the host in the system
 * property simap.server. It then opens the connection directly or through the proxy set by
 * setHttpProxy, with a 3000 ms connect timeout. The status code and the text body go into instance
 * fields that the getters read, so read them after one request and before the next on the same
 * instance. Errors are logged, not thrown, and the method returns false.
 */
package jp.co.brivonix.simap.pc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.log4j.Logger;

public class HttpClient {

	/**
	 * Applied only as the connect timeout; no read timeout is set, so reads keep the URLConnection
	 * default.
	 */
	private static int CONNECT_TIMEOUT = 3000;

	/**
	 * Holds the code of the latest request that got that far; if a request fails before reading
	 * the code, the previous value stays.
	 */
	private int responseCode = 0;
	private String responseData = "";
	private Proxy proxy = null;

	/**
	 * The session is fetched when the client is built, and its logger is shared for all output.
	 */
	private UserSession session = UserSession.getInstance();
	private Logger logger = session.logger;

	/**
	 * Package-private, so only classes in this package can create a client.
	 */
	HttpClient() {
		this.responseCode = 0;
		this.responseData = "";
	}

	/**
	 * 代替サーバー(システムプロパティ simap.server)が設定されていれば、接続先をそちらに向ける
	 */
	static String target(String requestUrl) {
		String server = System.getProperty("simap.server");
		return server == null ? requestUrl : requestUrl.replaceFirst("^https?://[^/]+", server);
	}

	/**
	 * HTTPプロキシを設定する
	 * ここで設定すると以降ずっと有効になる
	 * @param proxyName プロキシ名
	 * @param proxyPort ポート番号
	 */
	public void setHttpProxy(String proxyName, int proxyPort) {
		logger.info("プロキシ設定" +" [" + proxyName + "] [" + proxyPort + "]");
		// The proxy stays on this instance for every later request; there is no way to clear it
		// here.
		proxy = new Proxy(Proxy.Type.HTTP ,new InetSocketAddress(proxyName, proxyPort));
	}

	/**
	 * POST通信を実行する
	 * @param requestUrl URL
	 * @param requestParam リクエストパラメータ
	 */
	public boolean postRequest(String requestUrl, String requestParam) {
		requestUrl = target(requestUrl);
		try{
			logger.trace("*** 通信開始 *** 接続先URL [" + requestUrl + "]");
			URL url = new URL(requestUrl);
			URLConnection  conn;

			if(proxy == null) {
				logger.info("直接接続でコネクションを開きます");
				conn = url.openConnection();
			} else {
				logger.info("プロキシ経由でコネクションを開きます");
				conn = url.openConnection(proxy);
			}
			logger.info("コネクションを開きました");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			logger.info("接続タイムアウトを [" + CONNECT_TIMEOUT + "(ms)] に設定しました");

			conn.setDoInput(true);
			// Asking for output makes HttpURLConnection send the request as POST instead of GET.
			conn.setDoOutput(true);
			logger.info("POSTリクエストを選択しました");

			// Uses the platform default charset, and the text is sent as given, so the caller must
			// pass already URL-encoded parameters.
			OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
			out.write(requestParam);
			out.flush();
			out.close();
			logger.trace("POSTパラメータ [" + requestParam + "] をセットしました");

			logger.info("HTTPリクエストを実行します");
			// getOutputStream has already connected, so this connect() call does nothing further.
			conn.connect();
			logger.info("HTTPレスポンスが返されました");

			// レスポンスコードの受信
			if(requestUrl.substring(0, 5).equalsIgnoreCase("https")) {
				responseCode = ((HttpsURLConnection)conn).getResponseCode();
		    } else {
		    	responseCode = ((HttpURLConnection)conn).getResponseCode();
		    }
			logger.info("HTTPレスポンスコード [" + responseCode + "]");

			// レスポンスヘッダデータの取得
			Map<String, List<String>> headers = ((HttpURLConnection) conn).getHeaderFields();
			// Header logging is trace-level only; the status line shows up with a null key.
			Iterator<String> headerIt = headers.keySet().iterator();
			while (headerIt.hasNext()) {
				String headerKey = headerIt.next();
				logger.trace("HTTPヘッダ情報 [" + headerKey + ":" + headers.get(headerKey) + "]");
			}

			// レスポンスボディの受信
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer buff = new StringBuffer();
		    String line;
		    while((line = reader.readLine()) != null) {
		        // readLine drops line endings, so a body of "OK\nDONE" is stored as "OKDONE".
		        buff.append(line);
			}
		    reader.close();
		    responseData = buff.toString();
		    logger.trace("HTTPレスポンスデータ [" + responseData + "]");
		     return true;
		}
		catch(Exception e){
	    	logger.info("通信が異常終了しました",e);
		}
		return false;
	}

	/**
	 * ファイルダウンロードを行う
	 * @param requestUrl URL
	 * @param sessionId セッションID
	 * @param filePath パス
	 */
	public boolean downloadFile(String requestUrl, String sessionId, String filePath) {
		requestUrl = target(requestUrl);
		//ファイルのダウンロードをする
		try{
			logger.trace("*** 通信開始 *** 接続先URL [" + requestUrl + "]");
			URL url = new URL(requestUrl);
			URLConnection  conn;

			if(proxy == null) {
				logger.info("直接接続でコネクションを開きます");
				conn = url.openConnection();
			} else {
				logger.info("プロキシ経由でコネクションを開きます");
				conn = url.openConnection(proxy);
			}
			logger.info("コネクションを開きました");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			logger.info("接続タイムアウトを [" + CONNECT_TIMEOUT + "(ms)] に設定しました");

			conn.setDoInput(true);
			conn.setDoOutput(true);
			logger.info("POSTリクエストを選択しました");

			// The session id travels in the POST body; the log at the next step masks it.
			String requestParam = "session_id=" + sessionId;
			OutputStreamWriter post = new OutputStreamWriter(conn.getOutputStream());
			post.write(requestParam);
			post.flush();
			post.close();
			logger.trace("POSTパラメータ [session_id=***] をセットしました");

			logger.info("HTTPリクエストを実行します");
			conn.connect();
			logger.info("HTTPレスポンスが返されました");

			// レスポンスコードの受信
			if(requestUrl.substring(0, 5).equalsIgnoreCase("https")) {
				responseCode = ((HttpsURLConnection)conn).getResponseCode();
		    } else {
		    	responseCode = ((HttpURLConnection)conn).getResponseCode();
		    }
			logger.trace("HTTPレスポンスコード [" + responseCode + "]");

			// レスポンスヘッダデータの取得
			Map<String, List<String>> headers = ((HttpURLConnection) conn).getHeaderFields();
			Iterator<String> headerIt = headers.keySet().iterator();
			while (headerIt.hasNext()) {
				String headerKey = headerIt.next();
				logger.trace("HTTPヘッダ情報 [" + headerKey + ":" + headers.get(headerKey) + "]");
			}

			// ファイルの受信
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// 10 KB is used for both stream buffers and the copy chunk.
				final int BUFFER_SIZE = 10240;
				File file = new File(filePath);
				BufferedInputStream in = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
				try {
					// Passing false truncates any existing file at this path.
					BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file, false), BUFFER_SIZE);
					try {
						byte[] buf = new byte[BUFFER_SIZE];
						int size = -1;
						while ((size = in.read(buf)) != -1) {
							out.write(buf, 0, size);
						}
						out.flush();
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				logger.info("ファイル [" + filePath + "] を保存しました");
				// Read after the stream is closed, so it counts every byte written.
				logger.info("ファイルサイズは [" + file.length() + "] です");
			}

			return true;
		}
		catch(Exception e){
	    	logger.info("通信が異常終了しました",e);
		}
		return false;
	}

	/**
	 * ファイルアップロードを行う
	 * @param requestUrl URL
	 * @param sessionId セッションID
	 * @param filePath パス
	 * @param uploadName アップロード先保存ファイル名
	 */
	public boolean uploadFile(String requestUrl, String sessionId, String filePath, String uploadName) {
		requestUrl = target(requestUrl);
		try{
			logger.trace("*** 通信開始 *** 接続先URL [" + requestUrl + "]");
			// Here the session id goes in the query string as is, so it must contain no characters
			// that need URL encoding.
			URL url = new URL(requestUrl + "?session_id=" + sessionId);
			URLConnection conn;

			if(proxy == null) {
				logger.info("直接接続でコネクションを開きます");
				conn = url.openConnection();
			} else {
				logger.info("プロキシ経由でコネクションを開きます");
				conn = url.openConnection(proxy);
			}
			logger.info("コネクションを開きました");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			logger.info("接続タイムアウトを [" + CONNECT_TIMEOUT + "(ms)] に設定しました");

			conn.setDoInput(true);
			conn.setDoOutput(true);

			// コンテントタイプをマルチパートに設定
			final String BOUNDARY = "-iccboundary";
			conn.setRequestProperty("Content-Type",
					String.format("multipart/form-data; boundary=%s", BOUNDARY));

			logger.info("コンテンツタイプをマルチパートにセットしました");


			// ファイルデータの取得
			File file = new File(filePath);
			// The whole file is held in memory before anything is sent.
			ByteArrayOutputStream bout = new ByteArrayOutputStream();

			logger.info("ファイル [" + filePath + "] を送信します");
			logger.info("ファイルサイズは [" + file.length() + "] です");

			try {
				BufferedInputStream fis = new BufferedInputStream(new FileInputStream(file));
				// Reads one byte per call; BufferedInputStream keeps this from becoming one system
				// read per byte.
				byte[] oneByte = new byte[1];
				while (fis.read(oneByte) > 0) {
					bout.write(oneByte);
				}
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
			//HTTPリクエスト実行
			logger.info("HTTPリクエストを実行します");
			conn.connect();


			// リクエストヘッダとリクエストボディの送信
			OutputStream out = conn.getOutputStream();
			// Body layout: "--boundary", the part headers, a blank line, the raw file bytes, a
			// CRLF, then "--boundary--". getBytes uses the default charset, so non-ASCII upload
			// names depend on it.
			out.write(String.format("--%s\r\n", BOUNDARY).getBytes());
			out.write(String.format(
					"Content-Disposition: form-data; name=\"upfile\"; filename=\"%s\"\r\n", uploadName).getBytes());
			out.write("Content-Type: application/octet-stream\r\n".getBytes());
			out.write("Content-Transfer-Encoding: binary\r\n".getBytes());
			out.write("\r\n".getBytes());

			// ファイル本体
			conn.getOutputStream().write(bout.toByteArray());

			// This CRLF ends the file bytes, before the closing delimiter.
			out.write("\r\n".getBytes());
			out.write(String.format("--%s--\r\n", BOUNDARY).getBytes());
			out.flush();
			// The request is complete once the stream is closed; getResponseCode then waits for
			// the reply.
			out.close();
			logger.info("ファイルデータを送信しました");

			// レスポンスコードの受信
			if(requestUrl.substring(0, 5).equalsIgnoreCase("https")) {
				responseCode = ((HttpsURLConnection)conn).getResponseCode();
		    } else {
		    	responseCode = ((HttpURLConnection)conn).getResponseCode();
		    }
			logger.trace("HTTPレスポンスコード [" + responseCode + "]");

			// レスポンスヘッダデータの取得
			Map<String, List<String>> headers = ((HttpURLConnection) conn).getHeaderFields();
			Iterator<String> headerIt = headers.keySet().iterator();
			while (headerIt.hasNext()) {
				String headerKey = headerIt.next();
				logger.trace("HTTPヘッダ情報 [" + headerKey + ":" + headers.get(headerKey) + "]");
			}

			// レスポンスボディの受信
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer buff = new StringBuffer();
		    String line;
		    while((line = reader.readLine()) != null) {
		        buff.append(line);
			}
		    reader.close();
		    responseData = buff.toString();
		    logger.trace("HTTPレスポンスデータ [" + responseData + "]");

			// バイトアレイ出力ストリームを閉じる
			bout.close();

			return true;
		}
		catch(Exception e){
	    	logger.info("通信が異常終了しました",e);
		}
		return false;
	}

	/**
	 * 画像削除
	 * @param sessionId セッションID
	 * @param saveId 保存先
	 * @param personId 人物ID
	 */
	public boolean deleteImageFile(String sessionId, int saveId, int personId) {
		// postRequest applies target(), so simap.server redirects this call too; the int
		// parameters need no encoding.
		String requestUrl = "https://server.example/simap/delimage.php";
		String requestParam = "session_id=" + sessionId
				+ "&save_id=" + saveId + "&person_id=" + personId;
		return (this.postRequest(requestUrl, requestParam));
	}

	/**
	 * 画像ファイルアップロードを行う
	 * @param sessionId セッションID
	 * @param filePath パス
	 * @param saveId 保存先
	 * @param personId 人物ID
	 */
	public boolean uploadImageFile(String sessionId, String filePath, int saveId, int personId) {
		try{
			// This method builds its own request instead of calling uploadFile, so it calls
			// target() itself.
			String requestUrl = target("https://server.example/simap/setimage.php");

			logger.trace("*** 通信開始 *** 接続先URL [" + requestUrl + "]");
			URL url = new URL(requestUrl + "?session_id=" + sessionId
					+ "&save_id=" + saveId);
			URLConnection conn;

			// Zero-padded to five digits: personId 42 gives "00042.png", 123456 gives "123456.png"
			// and -5 gives "-0005.png".
			String uploadName =  String.format("%05d.png", personId);

			if(proxy == null) {
				logger.info("直接接続でコネクションを開きます");
				conn = url.openConnection();
			} else {
				logger.info("プロキシ経由でコネクションを開きます");
				conn = url.openConnection(proxy);
			}
			logger.info("コネクションを開きました");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			logger.info("接続タイムアウトを [" + CONNECT_TIMEOUT + "(ms)] に設定しました");

			conn.setDoInput(true);
			conn.setDoOutput(true);

			// コンテントタイプをマルチパートに設定
			final String BOUNDARY = "-iccboundary";
			conn.setRequestProperty("Content-Type",
					String.format("multipart/form-data; boundary=%s", BOUNDARY));

			logger.info("コンテンツタイプをマルチパートにセットしました");


			// ファイルデータの取得
			File file = new File(filePath);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();

			logger.info("ファイル [" + filePath + "] を送信します");
			logger.info("ファイルサイズは [" + file.length() + "] です");

			try {
				BufferedInputStream fis = new BufferedInputStream(new FileInputStream(file));
				byte[] oneByte = new byte[1];
				while (fis.read(oneByte) > 0) {
					bout.write(oneByte);
				}
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw e;
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
			//HTTPリクエスト実行
			logger.info("HTTPリクエストを実行します");
			conn.connect();


			// リクエストヘッダとリクエストボディの送信
			OutputStream out = conn.getOutputStream();
			out.write(String.format("--%s\r\n", BOUNDARY).getBytes());
			out.write(String.format(
					"Content-Disposition: form-data; name=\"upfile\"; filename=\"%s\"\r\n", uploadName).getBytes());
			out.write("Content-Type: application/octet-stream\r\n".getBytes());
			out.write("Content-Transfer-Encoding: binary\r\n".getBytes());
			out.write("\r\n".getBytes());

			// ファイル本体
			conn.getOutputStream().write(bout.toByteArray());

			out.write("\r\n".getBytes());
			out.write(String.format("--%s--\r\n", BOUNDARY).getBytes());
			out.flush();
			out.close();
			logger.info("ファイルデータを送信しました");

			// レスポンスコードの受信
			if(requestUrl.substring(0, 5).equalsIgnoreCase("https")) {
				// Same flow as uploadFile from here on: code, headers, then the body joined
				// without line breaks.
				responseCode = ((HttpsURLConnection)conn).getResponseCode();
		    } else {
		    	responseCode = ((HttpURLConnection)conn).getResponseCode();
		    }
			logger.trace("HTTPレスポンスコード [" + responseCode + "]");

			// レスポンスヘッダデータの取得
			Map<String, List<String>> headers = ((HttpURLConnection) conn).getHeaderFields();
			Iterator<String> headerIt = headers.keySet().iterator();
			while (headerIt.hasNext()) {
				String headerKey = headerIt.next();
				logger.trace("HTTPヘッダ情報 [" + headerKey + ":" + headers.get(headerKey) + "]");
			}

			// レスポンスボディの受信
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer buff = new StringBuffer();
		    String line;
		    while((line = reader.readLine()) != null) {
		        buff.append(line);
			}
		    reader.close();
		    responseData = buff.toString();
		    logger.trace("HTTPレスポンスデータ [" + responseData + "]");

			// バイトアレイ出力ストリームを閉じる
			bout.close();

			return true;
		}
		catch(Exception e){
	    	logger.info("通信が異常終了しました",e);
		}
		return false;
	}

	/**
	 * responseCodeのゲッター
	 * @return レスポンスコード
	 */
	public int getResponseCode(){
		// Reflects the most recent request on this instance, or 0 if none has read a status yet.
		return this.responseCode;
	}

	/**
	 * responseDataのゲッター
	 * @return レスポンスデータ
	 */
	public String getResponseData(){
		// Stays "" until postRequest or an upload reads a body; downloadFile never changes it.
		return this.responseData;
	}
}
