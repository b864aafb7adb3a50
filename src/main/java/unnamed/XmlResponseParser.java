package unnamed;

import java.io.InputStream;

/**
 * Reads a reply as XmlTreeParser does and gives it as XmlNode tree.
 */
public class XmlResponseParser {

	public XmlNode parse(InputStream in) throws Exception {
		XmlTreeNode root = new XmlTreeParser().parse(in);
		return root == null ? null : copy(root);
	}

	private static XmlNode copy(XmlTreeNode from) {
		XmlNode to = new XmlNode(from.getName());
		to.setValue(from.getValue());
		to.setType(from.getType());
		for (int i = 0; i < from.getChildCount(); i++) {
			to.addChild(copy(from.getChild(i)));
		}
		return to;
	}
}
