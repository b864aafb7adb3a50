/*
 * Performs an update on a thread the constructor starts. run sends ServerSession requests with
 * message types 1, 5 and 19, then downloads data into the app's files directory, reporting through
 * ResultCallback2. The type 1 reply stores registration keys in SettingsStore, and the type 5
 * reply sets versionId plus the zip URL, size and entry path lists. The type 19 reply fills
 * parallel lists of URLs, install paths and sizes. downloadFiles unpacks the zip and then fetches
 * each listed file, checking that every target stays inside the files directory.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.com.evteria.zft.Zft_Application;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UpdateDownloader implements Runnable {

	private String installDir; 
	private Context context;
	private SettingsStore settings;
	private String versionId;
	private int totalSize = 0;
	private boolean quickMode = false;

	ResultCallback2 callback;

	/**
	 * The thread starts before the constructor returns; outside quick mode, device identifiers are
	 * stored first, on the calling thread.
	 */
	public UpdateDownloader(Context context, ResultCallback2 callback, boolean bQuickUpdate) {
		this.callback = callback;
		this.context = context;
		settings = SettingsStore.getInstance();
		if (bQuickUpdate) {
			quickMode = bQuickUpdate;
			startThread();
		} else {
			collectDeviceIds();
			startThread();
		}
	}

	/**
	 * Created at the top of run, so the parsing and download methods work only after that point;
	 * index i of each list describes one file, and the two zip lists below pair up the same way.
	 */
	ArrayList<String> downloadUrls = null;
	ArrayList<String> installPaths = null;
	ArrayList<Integer> fileSizes = null;
	
	// 仅用于压缩包
	ArrayList<String> zipDownloadPaths = null;
	ArrayList<String> zipInstallPaths = null;
	int zipSize = 0;
	String zipUrl = null;

	// 根据下载路径查找安装路径
	private String findInstallPath(String downloadPath) {
		
		// The first listed download path containing the entry name wins, so "data/a.db" matches
		// "pkg/data/a.db"; the install path comes back with backslashes turned into slashes, or
		// null when nothing matches.
		int foundIndex = -1;
		for (int i = 0; i < zipDownloadPaths.size(); i++) {
			if (zipDownloadPaths.get(i).indexOf(downloadPath) > -1) {
				foundIndex = i;
				break;
			}
		}
		if (foundIndex == -1)
			return null;
		
		return zipInstallPaths.get(foundIndex).replace("\\", "/");
	}
	
	private boolean writeStreamToFile(InputStream stream, String installPath) {
		if (installPath == null)
			return false;
		
		// installPath is appended directly to the files directory path, so it should start with a
		// separator; targets that resolve outside that directory are refused.
		File file  = new File(context.getFilesDir().getAbsolutePath() + installPath);
		if (!isInsideFilesDir(file)) {
			callback.onUrl("下载数据失败");
			return false;
		}
		RandomAccessFile raf = null;
		try {
			byte[] buffer = new byte[10240];
			// "rws" syncs content and metadata on each write; setLength(0) drops the tail of an
			// older, longer file before 10240-byte chunks are copied in.
			raf = new RandomAccessFile(file, "rws");
			// 清除旧文件内容, 避免残留数据
			raf.setLength(0);
			int readBytes;
			while(true) {
				readBytes = stream.read(buffer);
				if (readBytes == -1)
					break;
				raf.write(buffer, 0, readBytes);
			}
			raf.close();
		} catch (Exception e) {
			closeQuietly(raf);
			callback.onUrl("下载数据失败");
			return false;
		}
		return true;
	}

	private void closeQuietly(RandomAccessFile raf) {
		if (raf == null)
			return;
		try {
			raf.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Canonical paths resolve ".." and links first; the appended separator stops a sibling such as
	 * files2 from passing for files. An I/O error counts as outside.
	 */
	private boolean isInsideFilesDir(File file) {
		try {
			String base = context.getFilesDir().getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	private boolean handleRegisterResponse(ServerResponse response) {
		XmlTreeNode node = null;
		
		// Only Return "0" succeeds; UID and LimitMaxHits are then stored, and YYTC_IDKEY only when
		// that node is present.
		boolean bRet = "0".equals(response.findNode(null, "Return").getValue());
		
		if (bRet) {
			node = response.findNode(null, "UID");
			settings.putString("UID", node.getValue());
			node = response.findNode(null, "LimitMaxHits");
			settings.putString("LimitMaxHits", node.getValue());
			node = response.findNode(null, "YYTC");
			if (node != null)
				settings.putString("YYTC_IDKEY", node.getValue());
		}

		return bRet;
	}
	
	private boolean handleVersionResponse(ServerResponse response) {
		XmlTreeNode node  = response.findNode(null, "Return");
		boolean bRet = true;
		// A reply is accepted on Return "0", or on Return "1" with Status "1219". In that case,
		// Status "1304" calls onFinish and returns false, ending run without downloads; otherwise
		// the version fields are stored and parseZipInfo decides the result. A rejected reply with
		// Status "1315" goes to onResult, and any other rejected reply to onWarning.
		if ("0".equals(node.getValue()) ||
			("1".equals(node.getValue()) && "1219".equals(response.findNode(null, "Status").getValue()))) {
			XmlTreeNode node2 = response.findNode(null, "Status");
			
			if (node2 != null && "1304".equals(node2.getValue())) {
				callback.onFinish();
				return false;
			}
			
			XmlTreeNode node3 = response.findNode(null,"VersionID");
			XmlTreeNode node4 = response.findNode(null,"ReleaseDate");
			XmlTreeNode node5 = response.findNode(null,"FileTotalSize");

			if(node3!=null){
				versionId=node3.getValue();
			}
			if(node4!=null){
				settings.putString("ReleaseDate",node4.getValue());
			}
			if(node5!=null){
				settings.putString("FileTotalSize",node5.getValue());
			}

			XmlTreeNode root = response.getRoot();
			if (root != null) {
				bRet = parseZipInfo(root);
			} else {
				bRet = false;
			}
		} else if ("1315".equals(response.findNode(null, "Status").getValue())) {
			callback.onResult("更换地区品牌次数超限制");
			bRet = false;
		} else {
			callback.onWarning("向服务器请求数据错误");
			bRet = false;
		}
		return bRet;
	}
	
	private void startThread() {
		new Thread(this).start();
	}
	
	private boolean parseFileList(ServerResponse response) {
		boolean bRet = true;
		// Only File children are read, each adding one entry to all three lists so they stay
		// aligned.
		if (!"0".equals(response.findNode(null, "Return").getValue())) {
			bRet = false;
		} else {
			XmlTreeNode root = response.getRoot();
			int count = root.getChildCount();
			for (int i = 0; i < count; i++) {
				XmlTreeNode child = root.getChild(i);
				if ("File".equals(child.getName())) {
					XmlTreeNode node1 = response.findNode(child, "DownloadPath");
					XmlTreeNode node2 = response.findNode(child, "InstallPath");
					XmlTreeNode node3 = response.findNode(child, "FileSize");
					downloadUrls.add(node1.getValue());
					installPaths.add(node2.getValue());
					fileSizes.add(Integer.parseInt(node3.getValue()));
				}
			}
		}
		return bRet;
	}

	// 下载主数据包
	private boolean downloadZip() {
		if (this.zipUrl == null) {
			return false;
		}

		String dataDir = Zft_Application.getInstance().getDataPath();
		File f1 = new File(dataDir);
		if (!f1.mkdirs());

		HttpRequest req = HttpRequest.create(this.zipUrl, HttpRequest.HttpMethod.GET, null, null);
		HttpResult resp = HttpDownloader.download(context, req);
		if (resp == null) {
			callback.onUrl("下载数据失败");
			return false;
		}

		// The response is written whole to "dfile" in the files directory so ZipFile can open it;
		// any old copy is deleted first, and the finally block deletes it again on every path.
		File f = new File(context.getFilesDir(),"dfile");
		RandomAccessFile raf = null;
		ZipFile zipFile = null;
		try {
			boolean dfileDelete = f.delete();
			if(dfileDelete){
				Logger2.error("", " dfile delete "+dfileDelete);
			}
			raf = new RandomAccessFile(f, "rws");
			
			raf.write(resp.getData());
			raf.close();
			raf = null;
			
			zipFile = new ZipFile(f);
			
			Enumeration<? extends ZipEntry> enu = zipFile.entries();
			while(enu.hasMoreElements()) {
				ZipEntry ze = enu.nextElement();
				// Entries named "/" or without a mapped install path are skipped; a failed write
				// of any other entry aborts the download.
				if (ze.getName().equals("/"))
					continue;

				
				InputStream stream = zipFile.getInputStream(ze);				
				
				String installPath = findInstallPath(ze.getName());
				
				if (installPath == null) {
					Logger2.error("", "Cant find " + ze.getName() + " install path");
					continue;
				}
				
				Logger2.info("",installPath + "====" + ze.getName(),null);
				
				if (!writeStreamToFile(stream, installPath)) {
					return false;
				}
			}
		} catch (Exception e) {
			callback.onUrl("下载数据失败");
			return false;
		} finally {
			closeQuietly(raf);
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			f.delete();
		}
		
		return true;
	}
	
	private boolean downloadFiles() {

		int downloadBytes = 0;

		// Files of 100 and 200 bytes plus a 700-byte zip give totalSize 1000; progress then reads
		// 700 after the zip, then 800 and 1000.
		totalSize = 0;
		for(int i=0; i<fileSizes.size(); i++) 
			totalSize += fileSizes.get(i);
		totalSize += zipSize;

		callback.onProgress(totalSize, 0);
		
		if (!downloadZip()) {
			return false;
		} else {
			callback.onProgress(totalSize, zipSize);
		}

		downloadBytes = zipSize;
		
		for (int i = 0; i < downloadUrls.size(); i++) {
			try {
				byte[] bData = null;
				HttpRequest req =  HttpRequest.create(downloadUrls.get(i), HttpRequest.HttpMethod.GET,null,null); 
				HttpResult resp = HttpDownloader.download(context, req);
				bData = resp.getData();
				if (bData == null) {
					// A download with no data still adds its declared size so progress reaches the
					// total; that file is skipped rather than failing the run.
					downloadBytes += fileSizes.get(i);
					callback.onProgress(totalSize, downloadBytes);
					continue;
				}
				downloadBytes += bData.length;
				callback.onProgress(totalSize, downloadBytes);
				
				// A path with backslashes splits at the last one: \db\a.dat gives directory
				// files/db after slash conversion and file a.dat. Any path outside the files
				// directory aborts the remaining downloads.
				if (installPaths.get(i).indexOf("\\") > -1) {
					int offset = installPaths.get(i).lastIndexOf('\\');
					String installDir = installPaths.get(i).substring(0,offset);
					String installFile = installPaths.get(i).substring(offset + 1);
					String fullDir = (context.getFilesDir().getAbsolutePath() + installDir).replace("\\","/");
					if (!isInsideFilesDir(new File(fullDir, installFile))) {
						Logger2.error("RegistService", "Invalid install path " + installPaths.get(i));
						return false;
					}
					this.installDir = fullDir;
					FileUtils.writeFile(this.installDir,installFile, bData);
				}else{
					if (!isInsideFilesDir(new File(context.getFilesDir().getAbsolutePath(), installPaths.get(i)))) {
						Logger2.error("RegistService", "Invalid install path " + installPaths.get(i));
						return false;
					}
					FileUtils.writeFile(context.getFilesDir().getAbsolutePath(),
							installPaths.get(i), bData);
				}
			} catch (Exception e) {
				Logger2.info("RegistService", "", e);
				callback.onUrl("下载数据失败");
				return false;
			}
		}
		return true;
	}
	
	public void shutdown() {
		try {
			Zft_Application.getInstance().getThreadPool().shutdown();
		} catch (Exception e) {
		}
	}
	
	public boolean parseZipInfo(XmlTreeNode node) {
		boolean bRet = true;
		if (node == null)
			return false;

		// Both nodes are required; a non-numeric size throws NumberFormatException, which run
		// reports as an unknown error.
		XmlTreeNode fileSize = node.findNode("ZipFileSize");
		XmlTreeNode downPath = node.findNode("ZipFileDownloadPath");
		
		if (fileSize == null || downPath == null) {
			callback.onUrl("下载文件失败");
			return false;
		}
		
		this.zipUrl = downPath.getValue();
		this.zipSize = Integer.parseInt(fileSize.getValue());
		
		Logger2.error("", "Zip Download Path=" + this.zipUrl);
		Logger2.error("", "Zip Download Size=" + this.zipSize);

		XmlTreeNode fileNode = node.findNode("DownloadFileList");
		int count = fileNode.getChildCount();
		for (int i = 0; i < count; i++) {
			XmlTreeNode node2 = fileNode.getChild(i);
			XmlTreeNode node21 = node2.getChildByName("DownloadPath");
			String v1 = node21.getValue();
			zipDownloadPaths.add(v1);
			
			XmlTreeNode node31 = node2.getChildByName("InstallPath");
			String v3 = node31.getValue();
			zipInstallPaths.add(v3);
		}
		return bRet;
	}
	
	public void collectDeviceIds() {
		
		// Stores the TelephonyManager device and subscriber identifiers under IMEI and IMSI.
		TelephonyManager Tel;    
		Tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);    
		String IMEI = Tel.getDeviceId();   
	    String IMSI = Tel.getSubscriberId();
	    settings.putString("IMEI", IMEI);
	    settings.putString("IMSI", IMSI);
	}
	
	@Override
	public void run() {

		try {

			downloadUrls = new ArrayList<String>(10);
			installPaths = new ArrayList<String>(10);
			fileSizes = new ArrayList<Integer>(10);

			zipDownloadPaths = new ArrayList<String>(10);
			zipInstallPaths = new ArrayList<String>(10);

			ServerResponse response = null;
			UpdateRequestParams pkg;
			ServerSession session;

			pkg = new UpdateRequestParams(context,SettingsStore.getInstance());
			pkg.setMsgType(1);
			session = new ServerSession(context,SettingsStore.getInstance(),null,null,pkg);

			// A null reply to type 1, and likewise to type 5, calls onStart2 and ends the run.
			response = session.send();

			if (response == null) {
				callback.onStart2();
				return;
			} else {
				if (!handleRegisterResponse(response)) {
					callback.onWarning("用户注册失败！");
					return;
				}

				pkg = new UpdateRequestParams(context,SettingsStore.getInstance());
				pkg.setMsgType(5);
				
				session = new ServerSession(context,SettingsStore.getInstance(),null,null,pkg);

				response = session.send();
				if (response == null) {
					callback.onStart2();
					return;
				}else {
					if (!handleVersionResponse(response))
						return;
				}
			}
			
			pkg = new UpdateRequestParams(context,SettingsStore.getInstance());
			pkg.setMsgType(19);
			
			session = new ServerSession(context,SettingsStore.getInstance(),null,null,pkg);
			response = session.send();
			if (!parseFileList(response)) {
				callback.onWarning("向服务器请求数据错误");
				return;
			}
			if (!downloadFiles())
				return;
			// VersionID is stored and settings reloaded only after every file is written, so a
			// failed run leaves it untouched; a ConfigSyncTask is then built with the same
			// callback.
			if(versionId!=null){
				settings.putString("VersionID",versionId);
				settings.load();
			}
			callback.onFinish();
			new ConfigSyncTask(context,callback,true);

		}  catch (Exception e) {
			e.printStackTrace();
			callback.onWarning("未知错误");
		}
	}
}
