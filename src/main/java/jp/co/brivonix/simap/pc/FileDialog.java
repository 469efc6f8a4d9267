package jp.co.brivonix.simap.pc;

import com.sun.jna.Native;

public class FileDialog {
	/**
	 * ダイヤログの初期表示パス
	 */
	private byte[] initpath = null;

	/**
	 * ダイヤログのファイルフィルタ
	 */
	private byte[] filefilter = new byte[1024];

	/**
	 * ダイヤログの拡張子
	 */
	private byte[] extension = new byte[1024];

	/**
	 * ファイル選択でダイアログで取得されたファイル名
	 */
	private String  fileName = "";

	/**
	 * ダイヤログの実行状態
	 * @link getStatus
	 */
	private boolean status = false;

	/**
	 * 親ウィンドウ ハンドル
	 * @link setWindowHandle
	 */
	private long hWnd = 0L;

	/**
	 * ダイヤログを開きファイル名を取得する
	 * @param strFileName  Unicodeでの戻り値のポインタ
	 * @param initpath Unicodeでの入力パスのポインタ
	 * @param  filter ここで指定したファイルのみ表示される
	 * @param  ext 拡張子を指定。
	 * @param  hWnd 親ウィンドウ ハンドル
	 */
	public native static boolean OpenFileDialog(byte[] strFileName, byte[] initpath,  byte[] filter, byte[] ext, long hWnd);

	/**
	 * ダイヤログを保存しファイル名を取得する
	 * @param  strFileName  Unicodeでの戻り値のポインタ
	 * @param  initpath Unicodeでの入力パスのポインタ
	 * @param  filter ここで指定したファイルのみ表示される
	 * @param  ext 拡張子を指定。
	 * @param  hWnd 親ウィンドウ ハンドル
	 */
	public native static boolean SaveFileDialog(byte[] strFileName,  byte[] initpath, byte[] filter,byte[] ext, long hWnd);
	/**
	 * デスクトップのパス取得
	 * @param  strFileName
	 */
	public native static boolean GetDesktopPath( byte[] strFileName);

	/**
	 * マイドキュメントのパス取得
	 * @param  strFileName
	 */
	public native static boolean GetMyDocumentsPath( byte[] strFileName);

	/**
	 * マイピクチャのパス取得
	 * @param  strFileName
	 */
	public native static boolean GetMyPicturePath( byte[] strFileName);

	/**
	 * インストールフォルダのIconのパス取得
	 * @param  strFileName
	 */
	public native static boolean GetInstallIconPath( byte[] strFileName);

	/**
	 * ダイヤログライブラリをロードする
	 */
	static {
		Native.register("filedialog");
	}

	/**
	 * コンストラクタ
	 */
	FileDialog(){

		byte[] pathname = new byte[1024] ;
		for(int i = 0; i < pathname.length ; i++){
			pathname[i] =0;
		}

		initpath = new byte[1024] ;
		for(int i = 0; i < initpath.length ; i++){
			initpath[i] =0;
		}

	}

	/**
	 * ダイヤログの表示位置をあらかじめ指定する
	 * @param str
	 */
	public void setOpenPath(String str){

		if(0 == str.length()){ return;}
		byte[] src = Native.toByteArray(str, "UTF-16LE");
		byte[] path = new byte[1024];
		for(int i = 0; i < path.length ; i++){
			path[i] =0;
		}
		System.arraycopy(src, 0, path, 0, src.length);
		this.initpath = path;
	}

	/**
	 * ファイルフィルタを設定する
	 * @param ext
	 */
	public void setFileFilter(String ext){
		byte[] src = Native.toByteArray(ext, "UTF-16LE");
		filefilter = new byte[1024];
		for(int i = 0; i < filefilter.length ; i++){
			filefilter[i] =0;
		}
		System.arraycopy(src, 0, filefilter, 0, src.length);
	}

	/**
	 * 拡張子を設定する
	 * @param ext
	 */
	public void setExtension(String ext){
		byte[] src = Native.toByteArray(ext, "UTF-16LE");
		extension = new byte[1024];
		for(int i = 0; i < extension.length ; i++){
			extension[i] =0;
		}
		System.arraycopy(src, 0, extension, 0, src.length);
	}
	/**
	 * ダイヤログの親ウィンドウのハンドル
	 * @param hWnd
	 */
	public void setWindowHandle(long hWnd){ this.hWnd = hWnd; }


	/**
	 * ダイアログの実行状態
	 * @return 直前のダイアログの戻り値
	 */
	public boolean getStatus(){ return status;}

	/**
	 * ファイル選択でダイアログで取得されたファイル名を取得
	 * @return ファイル名
	 */
	public String getFileName(){ return this.fileName;}

	/**
	 * ダイヤログを開き、指定ファイルのオープンを求める
	 * @return ダイアログの実行状態
	 */
	public boolean createOpenDialog(){

		byte[] fname = new byte[1024];
		for(int i = 0; i < fname.length ; i++) {fname[i] =0;}

		status = OpenFileDialog(fname, initpath,  filefilter, extension, hWnd);

		if(status){
			fileName = Native.toString(new String(fname, java.nio.charset.StandardCharsets.UTF_16LE).toCharArray());
		}else{
			fileName = "";
		}

		return status;
	}

	/**
	 * ダイヤログを開き、指定ファイルの保存を求める
	 * @return ダイアログの実行状態
	 */
	public boolean createSaveDialog(){

		byte[] fname = new byte[1024];

		status = SaveFileDialog(fname, initpath, filefilter, extension, hWnd);

		if(status){
			fileName = Native.toString(new String(fname, java.nio.charset.StandardCharsets.UTF_16LE).toCharArray());
		}else{
			fileName = "";
		}

		return status;
	}

}
