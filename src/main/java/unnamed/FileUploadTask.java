package unnamed;

import com.service.ServiceComponent;
import com.service.ZftService;

/**
 * Uploads one file's bytes to the server as message 20 (fileUpload), named by its FileType.
 */
public class FileUploadTask extends ServiceComponent {
	private byte[] data;
	private String fileType;

	public FileUploadTask(ZftService service, byte[] data, String fileType) {
		super(service);
		this.data = data;
		this.fileType = fileType;
	}

	/**
	 * 0 when the server took the file, else -1.
	 */
	public int upload() {
		UpdateRequestParams request = new UpdateRequestParams(service, service.getSettings());
		request.setMsgType(20);
		request.putParam("FileType", fileType);
		ServerSession session = new ServerSession(service, service.getSettings(), null, null, request);
		session.setRequestBody(data);
		ServerResponse response = session.send();
		if (response != null && response.findNode(null, "Return") != null
				&& "0".equals(response.findNode(null, "Return").getValue())) {
			return 0;
		}
		return -1;
	}
}
