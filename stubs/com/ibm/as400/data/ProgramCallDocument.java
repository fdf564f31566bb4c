/*
 * Stand-in for the iSeries Toolbox: a PCML document, loaded from the class
 * path, whose programs are called on the stand-in iSeries.  The one program
 * that it knows is the List Registered Application Information API
 * (QSZLSTRA), which lists the Components of the stand-in iSeries'
 * registry.xml that match the query's.
 */
package com.ibm.as400.data;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ProgramCallDocument {
    private AS400 system;
    private Document document;
    private Hashtable values = new Hashtable();
    private Hashtable messages = new Hashtable();

    /** Loads the document name, with dots as folders, then .pcml. */
    public ProgramCallDocument(AS400 system, String name) throws PcmlException {
        this.system = system;
        String resource = name.replace('.', '/') + ".pcml";
        InputStream in = ProgramCallDocument.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new PcmlException(resource + " is not on the class path");
        }
        try {
            document = builder().parse(in);
        } catch (Exception e) {
            throw new PcmlException("Can't load " + resource + ": " + e.getMessage());
        }
    }

    public void setValue(String name, Object value) throws PcmlException {
        element(name);
        values.put(name, value);
    }

    public void setIntValue(String name, int value) throws PcmlException {
        setValue(name, Integer.valueOf(value));
    }

    public boolean callProgram(String name) throws PcmlException {
        String path = element(name).getAttribute("path");
        if (!path.endsWith("/QSZLSTRA.PGM")) {
            throw new PcmlException("program " + path + " is not on this iSeries");
        }
        messages.remove(name);
        try {
            listRegisteredApplications(name);
            return true;
        } catch (Exception e) {
            messages.put(name, new AS400Message[] { new AS400Message("CPF9898", e.toString()) });
            return false;
        }
    }

    /** Null after a good call, else the messages of what failed. */
    public AS400Message[] getMessageList(String name) {
        return (AS400Message[]) messages.get(name);
    }

    /**
     * Writes to the output path a RegAppInfoRepository of the registry's
     * Components whose attributes equal each non-empty attribute of the
     * Component that the query at the input path holds.
     */
    private void listRegisteredApplications(String program) throws Exception {
        DocumentBuilder builder = builder();
        String in = (String) values.get(program + ".xml_path.appInfoPathName");
        String out = (String) values.get(program + ".output_path.appInfoPathName");
        Element query = (Element) builder.parse(new File(in)).getElementsByTagName("Component").item(0);
        NamedNodeMap wanted = query.getAttributes();

        Document result = builder.newDocument();
        Element root = result.createElement("RegAppInfoRepository");
        root.setAttribute("DTDVersion", "1.0");
        result.appendChild(root);
        File registry = system.getStateFile("registry.xml");
        if (registry.exists()) {
            NodeList components = builder.parse(registry).getElementsByTagName("Component");
            for (int i = 0; i < components.getLength(); i++) {
                Element component = (Element) components.item(i);
                boolean match = true;
                for (int j = 0; j < wanted.getLength(); j++) {
                    Attr attr = (Attr) wanted.item(j);
                    if (attr.getValue().length() > 0 && !attr.getValue().equals(component.getAttribute(attr.getName()))) {
                        match = false;
                    }
                }
                if (match) {
                    root.appendChild(result.importNode(component, true));
                }
            }
        }
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(result), new StreamResult(new File(out)));
    }

    /** The element of a qualified name: a program, then its structures and data by name. */
    private Element element(String qualifiedName) throws PcmlException {
        Element element = document.getDocumentElement();
        StringTokenizer st = new StringTokenizer(qualifiedName, ".");
        while (st.hasMoreTokens()) {
            String part = st.nextToken();
            NodeList children = element.getChildNodes();
            Element found = null;
            for (int i = 0; found == null && i < children.getLength(); i++) {
                if (children.item(i) instanceof Element && part.equals(((Element) children.item(i)).getAttribute("name"))) {
                    found = (Element) children.item(i);
                }
            }
            if (found == null) {
                throw new PcmlException(qualifiedName + " is not in the document");
            }
            element = found;
        }
        return element;
    }

    /** A parser that does not load the DTDs that documents name. */
    private static DocumentBuilder builder() throws PcmlException {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            return builder;
        } catch (Exception e) {
            throw new PcmlException("Can't create an XML parser: " + e.getMessage());
        }
    }
}
