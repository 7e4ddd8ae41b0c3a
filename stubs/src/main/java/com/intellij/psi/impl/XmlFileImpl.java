/* Stand-in for IntelliJ IDEA: an XML file as a DOM; changed attributes are saved to disk at once. */
package com.intellij.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Parses the text into a DOM once, on first use, and wraps its elements and attributes for the PSI
 * calls. Unlike IntelliJ IDEA, setting an attribute of a file on disk rewrites the whole file at
 * once, with no write action or Document. Text that is not well-formed XML throws
 * IllegalStateException instead of giving error-tolerant PSI, and a file already parsed does not
 * see later changes on disk. A tag's text is re-serialized from the DOM, so it can differ from the
 * source in spacing and quoting.
 */
public class XmlFileImpl extends PsiFileImpl implements XmlFile {
    private Document dom;

    XmlFileImpl(File file, String name, String text) {
        super(file, name, text);
    }

    @Override
    public XmlTag getRootTag() {
        return new Tag(dom().getDocumentElement());
    }

    /** A new in-memory XML file with this text re-indented by two spaces. */
    public PsiFile reformatted() {
        Document copy = parse(getText());
        removeBlankText(copy.getDocumentElement());
        return inMemory(getName(), true, serialize(copy, true));
    }

    private synchronized Document dom() {
        if (dom == null) {
            dom = parse(getText());
        }
        return dom;
    }

    private synchronized void save() {
        try {
            Files.writeString(file.toPath(), serialize(dom, false));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot save " + file, e);
        }
    }

    private static Document parse(String text) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        } catch (Exception e) {
            throw new IllegalStateException("Invalid XML: " + e.getMessage(), e);
        }
    }

    private static String serialize(Node node, boolean indent) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void removeBlankText(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE && child.getTextContent().isBlank()) {
                node.removeChild(child);
            } else {
                removeBlankText(child);
            }
        }
    }

    private class Tag implements XmlTag {
        private final Element element;

        Tag(Element element) {
            this.element = element;
        }

        @Override
        public XmlTag[] findSubTags(String name) {
            return java.util.Arrays.stream(getChildren()).filter(t -> ((Tag) t).element.getTagName().equals(name))
                    .toArray(XmlTag[]::new);
        }

        @Override
        public String getAttributeValue(String name) {
            return element.hasAttribute(name) ? element.getAttribute(name) : null;
        }

        @Override
        public XmlAttribute getAttribute(String name) {
            return element.hasAttribute(name) ? new Attribute(element, name) : null;
        }

        @Override
        public PsiElement[] getChildren() {
            NodeList nodes = element.getChildNodes();
            java.util.List<PsiElement> tags = new java.util.ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) instanceof Element) {
                    tags.add(new Tag((Element) nodes.item(i)));
                }
            }
            return tags.toArray(new PsiElement[0]);
        }

        @Override
        public PsiFile getContainingFile() {
            return XmlFileImpl.this;
        }

        @Override
        public String getText() {
            return serialize(element, false);
        }
    }

    private class Attribute implements XmlAttribute {
        private final Element element;
        private final String name;

        Attribute(Element element, String name) {
            this.element = element;
            this.name = name;
        }

        /** Changes the value and, for a file on disk, saves the file. */
        @Override
        public void setValue(String value) {
            element.setAttribute(name, value);
            if (file != null) {
                save();
            }
        }

        @Override
        public PsiElement[] getChildren() {
            return new PsiElement[0];
        }

        @Override
        public PsiFile getContainingFile() {
            return XmlFileImpl.this;
        }

        @Override
        public String getText() {
            return name + "=\"" + element.getAttribute(name) + "\"";
        }
    }
}
