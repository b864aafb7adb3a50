package unnamed;

/**
 * A request message: one root element whose children are the fields that buildRequest adds.
 */
public abstract class BaseRequest {
	/** the message type that buildRequest writes */
	protected int retryCount;

	protected abstract void buildRequest(XmlTreeNode root);

	protected void addParam(XmlTreeNode parent, String name, String value) {
		XmlTreeNode node = new XmlTreeNode(name);
		node.setValue(value);
		parent.addChild(node);
	}

	public String execute() throws Exception {
		XmlTreeNode root = new XmlTreeNode("Request");
		buildRequest(root);
		return new XmlElementSerializer().serialize(root);
	}
}
