/*
 * Holds the same node model as XmlNode in a separate type: a name, a value, a type byte, and a
 * children list created on the first addChild. Child name lookups ignore case, and out-of-range
 * indexes or absent children give null.
 */
package unnamed;

import java.util.Vector;

public class XmlTreeNode
{
	private Vector<XmlTreeNode> children;

	private String name;

	private String value;

	private byte type = 0;

	public XmlTreeNode()
	{

	}

	public XmlTreeNode(String name)
	{
		this.name = name;
	}

	/**
	 * Returns current itself when its name matches ignoring case; otherwise it scans the children
	 * in order, taking a direct name match or else the first hit from recursing into a child that
	 * has children. Both exits use break, so the first match wins: for root A with children B(C)
	 * and C, the C under B is returned.
	 */
	private XmlTreeNode searchNode(XmlTreeNode current, String nodeName)
	{
		XmlTreeNode ret = null;
		if (nodeName == null)
		{
			return null;
		}
		if (current == null)
		{
			current = this;
		}
		ret = current;
		if (!current.getName().equalsIgnoreCase(nodeName))
		{
			ret = null;
			for (int i = 0; i < current.getChildCount(); i++)
			{
				XmlTreeNode node = current.getChild(i);
				if (node.getName().equalsIgnoreCase(nodeName))
				{
					ret = node;
					break;
				} else if (node.getChildCount() > 0)
				{
					XmlTreeNode node2 = searchNode(node, nodeName);
					if (node2 != null)
					{
						ret = node2;
						break;
					}
				}
			}

		} 
		return ret;
	}

	public XmlTreeNode getChild(int index)
	{
		if (children == null)
		{
			return null;
		}

		return (index < 0 || index >= children.size()) ? null
				: (XmlTreeNode) children.elementAt(index);
	}

	public String getName()
	{
		return name;
	}

	public void setType(byte type)
	{
		this.type = type;
	}

	public void addChild(XmlTreeNode o)
	{
		if (children == null)
		{
			children = new Vector<XmlTreeNode>();
		}
		children.addElement(o);
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public XmlTreeNode getChildByName(String name)
	{
		if (children != null)
		{
			for (int i = 0; i < children.size(); i++)
			{
				XmlTreeNode child = (XmlTreeNode) children.elementAt(i);
				// name must not be null; children whose names are null never match.
				if (name.equalsIgnoreCase(child.getName()))
				{
					return child;
				}
			}

			return null;
		} else
		{
			return null;
		}
	}

	public String getValue()
	{
		return value;
	}

	public int getChildCount()
	{
		return children != null ? children.size() : 0;
	}

	public String getChildValue(String name)
	{
		XmlTreeNode child = getChildByName(name);
		return child != null ? child.getValue() : null;
	}

	public byte getType()
	{
		return type;
	}

	public XmlTreeNode findNode(String nodeName)
	{
		return searchNode(this, nodeName);
	}

	/**
	 * Each descendant clears its own children before this list is dropped.
	 */
	public void clearChildren()
	{
		if (children != null)
		{
			for (int i = 0; i < children.size(); i++)
			{
				XmlTreeNode node = (XmlTreeNode) children.elementAt(i);
				node.clearChildren();
			}

			children = null;
		}
	}
}
