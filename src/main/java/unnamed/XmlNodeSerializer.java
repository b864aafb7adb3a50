package unnamed;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class XmlNodeSerializer {
	private XmlSerializer serializer;

	/**
	 * Writes depth first. A value of type 0 goes out as escaped text; any other type is written as
	 * a CDATA section.
	 */
	private void writeNode(XmlNode node) throws IOException {
		serializer.startTag(null, node.getName());

		if (node.getValue() != null) {
			// type 0 is written as text
			if (node.getType() == 0) {
				serializer.text(node.getValue());
			} else {
				serializer.cdsect(node.getValue());
			}
		}

		int count = node.getChildCount();

		if (node.getChildCount() > 0) {
			for (int i = 0; i < count; i++) {
				this.writeNode(node.getChild(i));
			}
		}

		serializer.endTag(null, node.getName());
	}

	/**
	 * Keeps the serializer in a field, so one instance must not serialize on two threads at once.
	 * A setOutput failure is only printed.
	 */
	public final String serialize(XmlNode root) throws Exception {
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			serializer = Xml.newSerializer();
			try {
				serializer.setOutput(stream, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}

			serializer.startDocument("UTF-8", null);
			this.writeNode(root);
			serializer.endDocument();

			byte[] data = stream.toByteArray();
			stream.close();
			return new String(data, "UTF-8");
		} finally {
			// Cleared so that a failed run leaves no serializer behind.
			serializer = null;
		}
	}
}
