package unnamed;

import android.content.Intent;

import com.service.ZftService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class VersionUpdater {
	private SettingsStore prefs;

	ZftService service;
	ReportCallback listener;
	ServerSession versionQuery;
	ServerResponse versionRequest;
	ServerSession downloadQuery;
	ServerResponse downloadRequest;
	ArrayList<String> filePaths = null;
	ArrayList<String> downloadPaths = new ArrayList<String>();
	ArrayList<String> installList = null;
	ArrayList<String> installPaths = new ArrayList<String>();
	ArrayList<Integer> fileSizes = null;
	private String zipUrl;
	private int zipFileSize;
	private String versionId;

	public VersionUpdater(ZftService service, ReportCallback listener) {
		this.service = service;
		this.listener = listener;
		filePaths = new ArrayList<String>(10);
		installList = new ArrayList<String>(10);
		fileSizes = new ArrayList<Integer>(10);
		prefs = SettingsStore.getInstance();
		startWorker();
	}

	/**
	 * 查找zip条目对应的安装路径
	 */
	private String findInstallPath(String url) {
		int index = -1;
		for (int i = 0; i < downloadPaths.size(); i++)
			if (downloadPaths.get(i).indexOf(url) > -1) {
				index = i;
				break;
			}

		return index == -1 ? null : installPaths.get(index).replace("\\", "/");
	}

	/**
	 * 清理并广播更新结果
	 */
	private void notifyResult(boolean result, String errorMsg) {
		clear();

		Intent intent = new Intent();
		intent.setAction("com.zft.version_update");
		if (result) {
			intent.putExtra("Result", "success");
		} else {
			intent.putExtra("Result", "fail");
			intent.putExtra("Text", errorMsg);
		}
		service.sendBroadcast(intent);
	}

	/**
	 * 从应答信息中得到 Return和VersionID，并处理ZIP信息
	 */
	boolean handleResponse(ServerResponse response) {

		XmlTreeNode returnNode = response.findNode(null, "Return");
		XmlTreeNode statusNode = response.findNode(null, "Status");

		if (returnNode == null || !("0".equals(returnNode.getValue()) || ("1".equals(returnNode.getValue()) && statusNode != null && "1219"
				.equals(statusNode.getValue())))) {
			if (listener != null) listener.onSuccess("更新失败");
		} else {

			if (statusNode != null && "1304".equals(statusNode.getValue())) {
				return false;
			}

			XmlTreeNode versionIdNode = response.findNode(null, "VersionID");
			XmlTreeNode releaseDateNode = response.findNode(null, "ReleaseDate");
			XmlTreeNode fileTotalSizeNode = response.findNode(null, "FileTotalSize");
			if (versionIdNode == null) {
				if (listener != null) listener.onSuccess("未发现指定数据");
			} else {
				versionId = versionIdNode.getValue();
			}

			if (releaseDateNode != null) {
				prefs.putString("ReleaseDate", releaseDateNode.getValue());
			}

			if (fileTotalSizeNode != null) {
				prefs.putString("FileTotalSize", fileTotalSizeNode.getValue());
			}
			XmlTreeNode root = response.getRoot();
			if (root != null) {
				if (parseZipInfo(root)) {
					if (listener != null) listener.onFailure("更新成功");
					return true;
				} else if (listener != null) {
					listener.onSuccess("更新失败");
				}
			}
		}
		return false;
	}

	private void startWorker() {
		DataSyncThread thread = new DataSyncThread(this);
		thread.start();
	}

	/**
	 * 答复时使用，parse文件缓存清单
	 */
	private boolean parseFileList(ServerResponse response) {
		if ("0".equals(response.findNode(null, "Return").getValue())) {
			XmlTreeNode root = response.getRoot();
			int count = root.getChildCount();
			for (int i = 0; i < count; i++) {
				try {
					XmlTreeNode fileTree = root.getChild(i);

					String tagName = fileTree.getName();
					if ("File".equals(tagName)) {
						String downloadPath = fileTree.getChildValue("DownloadPath");// 外部文件路径
						String installPath = fileTree.getChildValue("InstallPath");// 安装本地路径
						String fileSize = fileTree.getChildValue("FileSize");
						if (downloadPath != null && installPath != null && fileSize != null) {
							filePaths.add(downloadPath);
							installList.add(installPath);
							fileSizes.add(Integer.parseInt(fileSize));
						}
					}
				} catch (Exception e) {
					return false;
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * 取得并解析ZIP信息
	 */
	private boolean parseZipInfo(XmlTreeNode info) {
		if (info == null) return false;
		XmlTreeNode zipFileSizeNode = info.findNode("ZipFileSize");
		XmlTreeNode zipFileDownloadPathNode = info.findNode("ZipFileDownloadPath");
		if (zipFileSizeNode == null || zipFileDownloadPathNode == null) return false;

		zipUrl = zipFileDownloadPathNode.getValue();
		zipFileSize = Integer.parseInt(zipFileSizeNode.getValue());

		XmlTreeNode downNode = info.findNode("DownloadFileList");// 解析文件清单的节点
		int count = downNode.getChildCount();
		for (int j = 0; j < count; j++) {
			XmlTreeNode node = downNode.getChild(j);
			String paths = node.getChildByName("DownloadPath").getValue();
			downloadPaths.add(paths);
			paths = node.getChildByName("InstallPath").getValue();
			installPaths.add(paths);
		}

		boolean bOK = downloadAndExtract();
		if (bOK) {
			notifyResult(true, null);
			if (listener != null) listener.onFailure("");
			if (versionId != null) {
				prefs.putString("VersionID", versionId);
				prefs.save();
			}
		}

		return bOK;
	}

	private boolean isInsideFilesDir(File file) throws IOException {
		String base = service.getFilesDir().getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	private boolean writeFile(InputStream inputStream, String path) {
		if (path == null) return false;

		File file = new File(service.getFilesDir().getAbsolutePath() + path);
		try {
			if (!isInsideFilesDir(file)) return false;
			byte buf[] = new byte[1024 * 10];
			RandomAccessFile outFile = new RandomAccessFile(file, "rw");
			try {
			// 覆盖旧文件时去掉残留内容
			outFile.setLength(0);
			int nread;
			while ((nread = inputStream.read(buf)) != -1)
				outFile.write(buf, 0, nread);
			} finally {
				outFile.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 完成下载任务
	 * @return boolean
	 */
	private boolean downloadAndExtract() {
		if (zipUrl == null) return false;

		File f = new File(service.getDownloadDir());
		if (!f.mkdirs()) {
		}

		RandomAccessFile accessFile = null;
		String url = zipUrl;
		HttpRequest request = HttpRequest.create(url, HttpRequest.HttpMethod.GET, null, null);
		HttpResult result = HttpDownloader.download(service, request);

		if (result == null) {
			return false;
		}
		File file = new File(service.getFilesDir(), "dfile");
		ZipFile zipFile = null;
		try {
			accessFile = new RandomAccessFile(file, "rw");
			accessFile.write(result.getData());
			accessFile.close();

			zipFile = new ZipFile(file);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();

			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if ("/".equals(entry.getName())) continue;

				InputStream inputStream = zipFile.getInputStream(entry);
				String path = findInstallPath(entry.getName());
				if (path != null) {
					Logger2.error("", path + "====" + entry.getName(), null);
					if (!writeFile(inputStream, path)) return false;
				}
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (accessFile != null) try {
				accessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (zipFile != null) try {
				zipFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			file.delete();
		}

		return true;
	}

	/**
	 * 下载文件清单中的文件
	 */
	final void downloadFiles() {
		UpdateRequestParams connection = new UpdateRequestParams(service, SettingsStore.getInstance());
		connection.setMsgType(19);
		versionQuery = new ServerSession(service, SettingsStore.getInstance(), null, null, connection);
		ServerResponse response = versionQuery.send();
		if (parseFileList(response)) {
			for (int k = 0; k < filePaths.size(); k++) {
				try {
					String url = filePaths.get(k);
					HttpRequest request = HttpRequest.create(url, HttpRequest.HttpMethod.GET, null, null);
					HttpResult result = HttpDownloader.download(service, request);
					byte[] data = result.getData();
					if (data != null) {
						if (installList.get(k).indexOf("\\") > -1) {
							int index = installList.get(k).lastIndexOf('\\');
							String path = installList.get(k).substring(0, index);
							String name = installList.get(k).substring(index + 1);
							path = (service.getFilesDir().getAbsolutePath() + path).replace("\\", "/");
							
							if (isInsideFilesDir(new File(path, name))) {
								FileUtils.writeFile(path, name, data);
							}
						} else {
							String filesDir = service.getFilesDir().getAbsolutePath();
							if (isInsideFilesDir(new File(filesDir, installList.get(k)))) {
								FileUtils.writeFile(filesDir, installList.get(k), data);
							}
						}
					}
				} catch (Exception e) {
					Logger2.error("VersionUpdate", "", e);
				}
			}
		}
	}

	public void clear() {

		if (filePaths != null) {
			filePaths.clear();
			filePaths = null;
		}
		if (installList != null) {
			installList.clear();
			installList = null;
		}
		if (fileSizes != null) {
			fileSizes.clear();
			fileSizes = null;
		}
		if (downloadQuery != null) {
			downloadQuery = null;
		}
		if (downloadRequest != null) {
			downloadRequest.body = null;
			downloadRequest.url = null;
			downloadRequest = null;
		}
		if (versionQuery != null) {
			versionQuery = null;
		}
		if (versionRequest != null) {
			versionRequest.body = null;
			versionRequest.url = null;
			versionRequest = null;
		}
	}

}
