/*
 * Builds a tree of XmlTreeNode from a UTF-8 stream with the platform pull parser. parse drives
 * parseDocument, which routes start tags, text and end tags to startElement, addText and
 * endElement. A stack of open elements links each new node to its parent, and the first element
 * becomes the root. Any failure is logged, and parse returns null.
 */
package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlTreeParser {
	private XmlPullParser parser;

	private XmlTreeNode root;
	/**
	 * The top of the stack is the innermost open element; a new stack is created on each parse.
	 */
	private Stack nodeStack;

	/** Builds the node tree from the parser's events */
	private void parseDocument() throws IOException, XmlPullParserException {
		nodeStack = new Stack();
		root = null;
		int eventType = parser.getEventType();
		try {
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					startElement(parser.getName());
					break;
				case XmlPullParser.TEXT:
					addText((byte)0);// text:0, cdata:1
					break;
				case XmlPullParser.END_TAG:
					endElement(parser.getName());
					break;
				case XmlPullParser.CDSECT:
					addText((byte)1);
					break;
				}
				// an error that stops the parser ends the parse; no partial tree is returned
				eventType = parser.next();
			}
		} finally {
			// Release the stack
			nodeStack = null;
		}
	}

	private void addText(byte type) {
		String val;
		try {
			// Whitespace-only text is skipped, as is text that appears before any element is open.
			if (parser.isWhitespace()) {
				return;
			}
		} catch (XmlPullParserException e) {
			return;
		}

		val = parser.getText();
		if (val.length() != 0) {
			if (nodeStack.size() == 0)
				return;
			XmlTreeNode xn = (XmlTreeNode) nodeStack.peek();
			// Text is attached to the innermost open element, and the type records text (0) or
			// CDATA (1).
			xn.setValue(val);
			xn.setType(type);
		}
	}

	/** does parsing of stream to generate document tree */
	public XmlTreeNode parse(InputStream inputStream) throws IOException, XmlPullParserException {
		try {
			parser = Xml.newPullParser();
			try {
				// A failure here is only printed and does not stop the call to parseDocument.
				parser.setInput(inputStream, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			parseDocument();
			parser = null;
			System.gc();
			Logger2.debug("QResponseBuilder", "parserMessage OK");
			return root;
		} catch (Exception e) {
			Logger2.debug("QResponseBuilder", "parserMessage Error", e);
			return null;
		}
	}

	protected void startElement(String tag) {
		XmlTreeNode rat = new XmlTreeNode(tag);
		// For "<a><b/><c/></a>", a becomes the root and b and c become its children.
		if (nodeStack.size() > 0) {
			XmlTreeNode tn = (XmlTreeNode) nodeStack.peek();
			tn.addChild(rat);
		} else {
			root = rat;
		}
		nodeStack.push(rat);

	}

	protected void endElement(String tag) {
		// The tag name is not checked here; the pull parser itself reports a mismatched end tag.
		nodeStack.pop();
	}
}
