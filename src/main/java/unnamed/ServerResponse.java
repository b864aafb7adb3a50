/*
 * Holds an XML reply as a tree. parseStream hands the stream to XmlTreeParser and keeps the root.
 * When that root is non-null, it calls the onParsed hook so subclasses can read fields. findNode
 * searches the tree by element name, and reset drops the body and the tree so the object can be
 * reused.
 */
package unnamed;

import java.io.InputStream;

public class ServerResponse implements CarrierConfig {
    public String url;

    public byte[] body;

    protected XmlTreeNode root;

    private static String[][] errorMessages = { { "1102", "服务器内部错误" },
            { "1104", "网元错误，请用(移动梦网)cmwap或(联通无限)uniwap进行连接。" },
            { "1216", "账户错误" }, { "1211", "错误的城市代码" }, { "1214", "错误的渠道号" },
            { "1218", "报文错误" }, { "1105", "报文错误" }, { "1221", "品牌或运营商错误" },
            { "1228", "运营商错误" }, { "1406", "由指令名找不到对应的指令" }, { "1229", "网络错误" },
            { "1406", "网络错误" }, { "1407", "配置错误" }, { "2102", "网络错误" },
            { "2031", "网络错误" }, { "1223", "命令错误" }, { "2022", "初始化失败" },
            { "2023", "初始化失败" }, { "1315", "品牌更换超出次数" } };

    private void parse(InputStream stream) throws Exception {
        XmlTreeParser parser = new XmlTreeParser();
        root = parser.parse(stream);
        if (root != null) {
            onParsed(root);
        }
    }

    public XmlTreeNode getRoot() {
        return root;
    }

    /**
     * Pre-order depth-first search: it checks the start node itself, then each child followed by
     * that child's whole subtree, so the first match in document order wins. Returns null when
     * nothing matches. A null parent starts at root, which needs a prior parse that produced a
     * tree.
     */
    public XmlTreeNode findNode(XmlTreeNode parent, String name) {
        XmlTreeNode realParent;
        if (parent == null) {
            realParent = root;
        } else {
            realParent = parent;
        }

        if (realParent.getName().equals(name)) {
            return realParent;
        }

        for (int i = 0; i < realParent.getChildCount(); i++) {
            XmlTreeNode child = realParent.getChild(i);
            if (child.getName().equals(name)) {
                return child;
            }
            if (child.getChildCount() > 0) {
                XmlTreeNode subNode = findNode(child, name);
                if (subNode != null) {
                    return subNode;
                }
            }
        }
        return null;
    }

    /**
     * Empty by default; it runs only after a parse has produced a root.
     */
    public void onParsed(XmlTreeNode root) {

    }

    public final void parseStream(InputStream stream) throws Exception {
        parse(stream);
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Clears the old root's children before dropping it, so other holders of that node also see it
     * emptied.
     */
    public void reset() {
        this.body = null;
        if (root != null) {
            root.clearChildren();
        }
        root = null;
    }

}
