package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.com.evteria.zft.Zft_Application;
import cn.com.evteria.zft.core.ConfirmDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class VersionUpdater2
{
    Context context;
    ReportCallback callback;
    ProgressDialog progressDialog;
    ConfirmDialog dialog;
    private SettingsStore settings;
    private String versionId;
    Handler handler;
    private Handler resultHandler;
    ArrayList<String> fileUrls;
    ArrayList<String> filePaths;
    ArrayList<Integer> fileSizes;
    ServerSession pendingRequest;
    ServerResponse pendingResponse;
    private String zipUrl;
    private int zipFileSize;
    ArrayList<String> downloadPaths;
    ArrayList<String> installPaths;
    ServerResponse response;
    ServerSession request;
    private final int MSG_START = 500;
    private final int MSG_VERSION_FOUND = 1000;
    private final int MSG_COMPLETE = 2000;
    private final int MSG_ERROR = 3000;
    private final int MSG_NOT_FOUND = 4000;
    private final int MSG_TIMEOUT = 6000;
    private boolean active = true;
    
    public VersionUpdater2(Context context, ReportCallback reportCallback) {
        handler = new DataUpdateHandler(this);
        resultHandler = new VersionUpdateHandler(this);
        fileUrls = null;
        filePaths = null;
        fileSizes = null; 
        this.context = context;
        this.callback = reportCallback;
        this.fileUrls = new ArrayList<String>(10);
        this.filePaths = new ArrayList<String>(10);
        this.fileSizes = new ArrayList<Integer>(10);
        settings = SettingsStore.getInstance();
        startUpdate();
    }

	private void sendResult(boolean succ, String text) {
		clearState();
		Intent intent = new Intent();
		intent.setAction("com.zft.version_update");
		if (succ) {
			intent.putExtra("Result", "success");
		} else {
			intent.putExtra("Result", "fail");
			intent.putExtra("Text", text);
		}
		context.sendBroadcast(intent);
	}
	
    private boolean handleVersionJson(XmlTreeNode root) {
    	if (root == null) {
    		return false;
    	}
        XmlTreeNode size = root.findNode("ZipFileSize");
        XmlTreeNode url = root.findNode("ZipFileDownloadPath");
        if (size == null || url == null) {
        	return false;
        } else {
        	zipUrl = url.getValue();
        	zipFileSize = Integer.parseInt(size.getValue());
        	XmlTreeNode fileList = root.findNode("DownloadFileList");
        	int childCount = fileList.getChildCount();
        	XmlTreeNode child;
        	for(int i =0; i < childCount; i++) {
        		child = fileList.getChild(i);
        		String downloadPath = child.getChildByName("DownloadPath").getValue();
        		downloadPaths.add(downloadPath);
        		String installPath = child.getChildByName("InstallPath").getValue();
        		installPaths.add(installPath);
        	}
        	boolean res = downloadAndExtractZip();
        	if (!res) {
        		return false;
        	} else {
        		sendResult(true, null);
        		callback.onFailure("");
        		if (versionId != null) {
	        		settings.putString("VersionID", versionId);
	        		settings.load();
        		}
        		return true;
        	}
        }
    }
	private boolean writeStreamToFile(InputStream inputStream, String relativePath) {
		if (relativePath == null) {
			return false;
		}

	  	File file = new File(context.getFilesDir().getAbsolutePath() + relativePath);
	  		
		try {
			if (!isInsideFilesDir(file)) {
				return false;
			}
	        byte[] buffer = new byte[10*1024];
	        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
	        // drop the old content so a shorter file leaves no trailing bytes
	        randomAccessFile.setLength(0);
	        int len = 0; 
	        while ((len = inputStream.read(buffer)) != -1) { 
	        	randomAccessFile.write(buffer, 0, len); 
	        }
	        randomAccessFile.close();
	        return true;
		} catch (Exception e) {
	        return false;
		}
    }

	private boolean isInsideFilesDir(File target) throws IOException {
		String base = context.getFilesDir().getCanonicalPath();
		String path = target.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
    	boolean handleResponse(ServerResponse serverResponse) {
    		boolean result = false;
    		XmlTreeNode resultNode = null;
    		XmlTreeNode status = null;
    		resultNode = serverResponse.findNode(null, "Return");
    		status = serverResponse.findNode(null, "Status");
    
    		if (!"0".equals(resultNode.getValue())
    				&& !("1".equals(resultNode.getValue()) && "1219".equals(status.getValue()))) {
    			handler.sendEmptyMessage(MSG_ERROR);
    		} else {
    			if (status != null && "1304".equals(status.getValue())) {
    				handler.sendEmptyMessage(MSG_NOT_FOUND);
    				return result;
    			} else {
    				XmlTreeNode clientVersion = serverResponse.findNode(null,
    						"ClientVersion");
    				if (clientVersion != null) {
    					handleVersionUpdate(serverResponse);
    				} else {
    					XmlTreeNode verIdNode = serverResponse.findNode(null,
    							"VersionID");
    					XmlTreeNode dateNode = serverResponse.findNode(null,
    							"ReleaseDate");
    					XmlTreeNode sizeNode = serverResponse.findNode(null,
    							"FileTotalSize");
    					if (verIdNode == null) {
    						handler.sendEmptyMessage(MSG_ERROR);
    						return result;
    					}
    					handler.sendEmptyMessage(MSG_VERSION_FOUND);
    					versionId = verIdNode.getValue();
    					if (dateNode != null) {
    						settings.putString("ReleaseDate", dateNode.getValue());
    					}
    					if (sizeNode != null) {
    						settings.putString("FileTotalSize", sizeNode.getValue());
    					}
    					XmlTreeNode root = serverResponse.getRoot();
    	    		
    					if (root != null) {
    						boolean res = handleVersionJson(root);
    						if (res) {
    							handler.sendEmptyMessage(MSG_COMPLETE);
    							return true;
    						} else {
    							handler.sendEmptyMessage(MSG_ERROR);
    							return false;
    						}
    					}
    				}
    			}
    		}
    		return result;
    	}

	private void startUpdate() {
		handler.sendEmptyMessage(MSG_START);
		new DataSyncThread2(this).start();
	}
	
	private void downloadDataFile(XmlTreeNode clientVersion) {
		if (clientVersion == null) {
			return;
		}
		String downloadPath = null;
		String installPath = null;
		XmlTreeNode fileList = clientVersion.findNode("DownloadFileList");
		int childCnt = fileList.getChildCount();
		XmlTreeNode fileNode;
		XmlTreeNode path;
		for (int i = 0; i < childCnt; i++) {
			fileNode = fileList.getChild(i);
			path = fileNode.getChildByName("DownloadPath");
			if (path != null) {
				downloadPath = path.getValue();
			}
			path = fileNode.getChildByName("InstallPath");
			if (path != null) {
				installPath = path.getValue();
			}
			if (installPath != null && downloadPath != null) {
				break;
			}
		}
		HttpRequest httpRequest = HttpRequest.create(downloadPath, HttpRequest.HttpMethod.GET, null, null);
		HttpResult result = HttpDownloader.download(context, httpRequest);
		if (result != null) {
			FileDownloadResult res = new FileDownloadResult();
			if (res.parse(result.getData())) {
				resultHandler.sendMessage(handler.obtainMessage(0, res));
			}
		}
		
	}
	
    void showDialog(String content) {
        dialog = new ConfirmDialog(context, "数据版本更新", content, null, "确定", null, new DataUpdateCallback(this));
    }
    
    private boolean parseFileList(ServerResponse sr) {
    	XmlTreeNode returnCode = sr.findNode((XmlTreeNode)null, "Return");
    	if ("0".equals(returnCode.getValue())) {
            XmlTreeNode root = sr.getRoot();
            XmlTreeNode child;
            int childCnt = root.getChildCount();
            try {
            	String url;
                String path;
            	String size;
	            for (int i = 0; i < childCnt; i++) {
	            	child = root.getChild(i);
	            	if (!"File".equals(child.getName())) {
	            		continue;
	            	}
	            	url = child.getChildValue("DownloadPath");
	            	path = child.getChildValue("InstallPath");
	            	size = child.getChildValue("FileSize");
	            	if (url == null || path == null || size == null) {
	            		continue;
	            	}
	            	fileUrls.add(url);
	            	filePaths.add(path);
	            	fileSizes.add(Integer.parseInt(size));
	            }
	            return true;
            } catch (Exception e) {
            	return false; 
            }
    	} else {
    		return false;
    	}
    }
    
    private String findInstallPath(String downloadPath) {
    	int index = -1;
    	for (int i = 0; i < downloadPaths.size(); i++) {
    		if (downloadPaths.get(i).indexOf(downloadPath) > -1) {
    			index = i;
    			break;
    		}
		}
    	if (index == -1) {
    		return null;
    	} else {
    		return installPaths.get(index).replace("\\", "/");
    	}
    }
    
	private void handleVersionUpdate(ServerResponse serverResponse) {
		try {
			XmlTreeNode msgType = serverResponse.findNode((XmlTreeNode)null, "MsgType");
			if ("VersionUpdate".equals(msgType.getValue())) {
				XmlTreeNode returnCode = serverResponse.findNode((XmlTreeNode)null, "Return");
						if ("0".equals(returnCode.getValue())) {
							XmlTreeNode clientVersion = serverResponse.findNode((XmlTreeNode)null, "ClientVersion");
							if (clientVersion != null) {
								
								downloadDataFile(clientVersion);
							}
						} else {
							Logger2.info("VersionUpdate", "更新失败" + returnCode.getValue());
						}
			}
			clearState();
		} catch (Exception e) {
		}
	}

    private boolean downloadAndExtractZip() {
		if (zipUrl == null) {
			return false;
		}

		boolean result = new File(Zft_Application.getInstance().getDataPath()).mkdirs();
		HttpRequest request = HttpRequest.create(zipUrl, HttpRequest.HttpMethod.GET, null, null);
		HttpResult response = HttpDownloader.download(context, request);
		if (response == null) {
			return false;
		}

		File dFile = new File(context.getFilesDir(), "dfile");
		RandomAccessFile dataFile = null;
		ZipFile zipFile = null;
		try {
			dataFile = new RandomAccessFile(dFile, "rw");
			dataFile.write(response.getData());
			dataFile.close();

			zipFile = new ZipFile(dFile);
			Enumeration<? extends ZipEntry> iter = zipFile.entries();
			InputStream inStream = null;
			ZipEntry entry = null;
			while(iter.hasMoreElements()) {
				entry = iter.nextElement();
				if ("/".equals(entry.getName())) {
					continue;
				}
				inStream = zipFile.getInputStream(entry);
				String targetPath = findInstallPath(entry.getName());
				if (targetPath != null) {

					Logger2.error("", targetPath + "====" + entry.getName(), null);

					result = writeStreamToFile(inStream, targetPath);
					if (!result) {
						 return false;
					}
				}
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			dFile.delete();
		}
		return true;
	  }

  
  
    static String appendChannelId(String url) {
    	String rUrl = url + "?cid=4501070";
    	if (rUrl.indexOf("CHANNELID") > -1) {
    		rUrl = rUrl.replace("@CHANNELID@", "4501070");
    	}
    	return rUrl;
    }
    
    final void fetchAndDownloadFiles() {
        UpdateRequestParams params = new UpdateRequestParams(context, SettingsStore.getInstance());
        params.setMsgType(19);
        this.request = new ServerSession(context, SettingsStore.getInstance(), null, null, params);
        ServerResponse response = this.request.send();
        if (parseFileList(response)) {
            String folder;
            String file;
        	for (int i = 0; i < fileUrls.size(); i++) {
        		try {
        			byte[] data = null;
        			HttpRequest httpRequest = HttpRequest.create(fileUrls.get(i), HttpRequest.HttpMethod.GET, null, null);
        			HttpResult result = HttpDownloader.download(context, httpRequest);
                    if (result != null) {
                        data = result.getData();
                    }
        			if (data == null) {
        				continue;
        			} else {
                		if (filePaths.get(i).indexOf("\\") > -1) {
                			int sepIndex = filePaths.get(i).lastIndexOf('\\');
                			folder = filePaths.get(i).substring(0, sepIndex);
                			file = filePaths.get(i).substring(sepIndex + 1);
                			String targetFolder = (context.getFilesDir().getAbsolutePath() + folder).replace("\\", "/");
                			if (!isInsideFilesDir(new File(targetFolder, file))) {
                				continue;
                			}
	                        FileUtils.writeFile(targetFolder, file, data);
                		} else {
                			if (!isInsideFilesDir(new File(context.getFilesDir(), filePaths.get(i)))) {
                				continue;
                			}
                             FileUtils.writeFile(context.getFilesDir().getAbsolutePath(), filePaths.get(i), data);
                		}
        			}
    			} catch (Exception e) {
    				Logger2.error("VersionUpdate", "", e);
    			}
        	}
        }
    }
    
    public void clearState() {
        if (fileUrls != null) {
            fileUrls.clear();
            fileUrls = null;
        }
        if (filePaths != null) {
            filePaths.clear();
            filePaths = null;
        }
        if (fileSizes != null) {
            fileSizes.clear();
            fileSizes = null;
        }
        if (pendingRequest != null) {
            pendingRequest = null;
        }
        if (pendingResponse != null) {
            pendingResponse.body = null;
            pendingResponse.url = null;
            pendingResponse = null;
        }
        if (this.request != null) {
        	this.request = null;
        }
        if (this.response != null) {
        	this.response.body = null;
        	this.response.url = null;
        	this.response = null;
        }
    }
}
