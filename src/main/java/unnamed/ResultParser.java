/*
 * Parses an XML response stream into an XmlNode tree held in root and lets subclasses react
 * through the onRoot hook. parse is final and delegates to parseStream, which stores the tree and
 * calls onRoot only when the parser returns a non-null root.
 */
package unnamed;

import java.io.InputStream;

public class ResultParser implements CarrierTable
{

	private static String[][] errorMessages =
	{
			{ "1102", "服务器内部错误" },
			{ "1104", "网元错误，请用(移动梦网)cmwap或(联通无限)uniwap进行连接。" },
			{ "1216", "账户错误" },
			{ "1211", "错误的城市代码" },
			{ "1214", "错误的渠道号" },
			{ "1218", "报文错误" },
			{ "1105", "报文错误" },
			{ "1221", "品牌或运营商错误" },
			{ "1228", "运营商错误" },
			{ "1406", "由指令名找不到对应的指令" },
			{ "1229", "网络错误" },
			{ "1406", "网络错误" },
			{ "1407", "配置错误" },
			{ "2102", "网络错误" },
			{ "2031", "网络错误" },
			{ "1223", "命令错误" },
			{ "2022", "初始化失败" },
			{ "2023", "初始化失败" },
			{ "1315", "品牌更换超出次数" } };

	protected XmlNode root;

	private void parseStream(InputStream in)
			throws Exception
	{
		XmlResponseParser handler = new XmlResponseParser();
		root = handler.parse(in);
		if(root != null)
		{
			onRoot(root);
		}
	}

	public XmlNode getRoot()
	{
		return root;
	}

	/**
	 * Depth-first with exact, case-sensitive names: the start node (root when null) is tested
	 * first, then each child's name before its subtree. Returns the first match or null.
	 */
	public XmlNode findNode(XmlNode node, String s)
	{
		if(node == null)
		{
			node = root;
		}
		if(!node.getName().equals(s))
		{
			for(int i = 0; i < node.getChildCount(); i++)
			{
				XmlNode child = node.getChild(i);
				if(child.getName().equals(s))
				{
					return child;
				}
				if(child.getChildCount() > 0)
				{
					XmlNode ret = findNode(child, s);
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

	public void onRoot(XmlNode node)
	{
	}

	public final void parse(InputStream in)
			throws Exception
	{
		parseStream(in);
	}
}
