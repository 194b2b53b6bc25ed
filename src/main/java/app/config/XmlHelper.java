package app.config;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM access to the settings XML, the app's menu definition, read from the plain "settings.xml" asset.
 */
public class XmlHelper {

    public Document document;

    public XmlHelper(Context context) {
        // try-with-resources closes the asset stream even when parsing throws.
        try (InputStream in = context.getAssets().open("settings.xml")) {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            // A missing or unreadable asset leaves the document null.
        }
    }

    /**
     * First element of that name in document order, or null.
     */
    public Element findElement(String name) {
        if (document == null) return null;
        // getElementsByTagName searches the whole tree at any depth, unlike findChildren.
        NodeList nodes = document.getElementsByTagName(name);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    /**
     * First direct child element of that name, or null.
     */
    public static Element findChild(Element parent, String name) {
        ArrayList<Element> children = findChildren(parent, name);
        return children.isEmpty() ? null : children.get(0);
    }

    /**
     * Direct child elements of that name, in document order.
     */
    public static ArrayList<Element> findChildren(Element parent, String name) {
        ArrayList<Element> children = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Text and comment nodes are skipped. Names are compared exactly, with case and any
            // prefix.
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name)) {
                children.add((Element) node);
            }
        }
        return children;
    }
}
