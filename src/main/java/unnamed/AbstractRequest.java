package unnamed;

/**
 * A request message: one root element whose children are the fields that buildRequest adds.
 */
public abstract class AbstractRequest {
	/** the message type that buildRequest writes */
	protected int resultCode;

	protected abstract void buildRequest(XmlNode root);

	protected void addChild(XmlNode parent, String name, String value) {
		XmlNode node = new XmlNode(name);
		node.setValue(value);
		parent.addChild(node);
	}

	public String execute() throws Exception {
		XmlNode root = new XmlNode("Request");
		buildRequest(root);
		return new XmlNodeSerializer().serialize(root);
	}
}
