/*
 * A mutable XML tree node holding a name, a text value, a type byte and a list of children created
 * on the first addChild. Child lookups by name ignore case, and getChild returns null for an index
 * out of range or when there are no children. clearChildren drops the whole subtree recursively.
 */
package unnamed;

import java.util.Vector;

public class XmlNode
{
	private String name;
	private String value;

	private Vector<XmlNode> children;
	private byte type = 0;
	public XmlNode()
	{
	}

	public XmlNode(String name)
	{
		this.name = name;
	}

	/**
	 * Depth-first and case-insensitive: the start node (this when null) is tested first, then each
	 * child's name before its subtree. A null name returns null, while a node whose own name is
	 * null throws NullPointerException when compared.
	 */
	private XmlNode searchNode(XmlNode node, String s)
	{
		if(s == null)
		{
			return null;
		}
		if(node == null)
		{
			node = this;
		}
		if(!node.getName().equalsIgnoreCase(s))
		{
			for(int i = 0; i < node.getChildCount(); i++)
			{
				XmlNode child = node.getChild(i);
				if(child.getName().equalsIgnoreCase(s))
				{
					return child;
				}
				if(child.getChildCount() > 0)
				{
					XmlNode ret = searchNode(child, s);
					if(ret != null)
					{
						return ret;
					}
				}
			}

		} else
		{
			return node;
		}
		return null;
	}

	public XmlNode getChild(int i)
	{
		if(children == null)
		{
			return null;
		} else
		{
			return i < 0 || i >= children.size() ? null : (XmlNode)children.elementAt(i);
		}
	}

	public String getName()
	{
		return name;
	}

	public void setType(byte type)
	{
		this.type = type;
	}

	public void addChild(XmlNode child)
	{
		if(children == null)
		{
			children = new Vector<XmlNode>();
		}
		children.addElement(child);
	}

	public void setValue(String s)
	{
		value = s;
	}

	/**
	 * Checks direct children only, and s must not be null.
	 */
	public XmlNode getChildByName(String s)
	{
		if(children != null)
		{
			for(int i = 0; i < children.size(); i++)
			{
				XmlNode child = (XmlNode)children.elementAt(i);
				if(s.equalsIgnoreCase(child.getName()))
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

	public String getChildValue(String s)
	{
		XmlNode child = getChildByName(s);
		if(child == null)
		{
			return null;
		} else
		{
			return child.getValue();
		}
	}

	public byte getType()
	{
		return type;
	}

	public XmlNode findNode(String s)
	{
		return searchNode(this, s);
	}

	public void clearChildren()
	{
		if(children != null)
		{
			for(int i = 0; i < children.size(); i++)
			{
				XmlNode child = (XmlNode)children.elementAt(i);
				child.clearChildren();
			}

			// Setting the list to null rather than emptying it makes getChildCount return 0 and
			// makes addChild create a new list.
			children = null;
		}
	}
}
