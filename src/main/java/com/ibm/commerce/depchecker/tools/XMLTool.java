package com.ibm.commerce.depchecker.tools;

import com.ibm.commerce.depchecker.common.StringUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Stack;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class is used to parse and extract tags and values from and XML
 * document.
 * 
 * The XML document can be provided as a file name, or it can be provided as the
 * body of the document in a string (so XML documents from other sources can
 * potentially be accepted and used).
 * 
 * The tag name should contain a series of tokens, separated by spaces,
 * consisting of enclosing tags. The last token determines the tag value or
 * attribute (given as tag;attribute) to be extracted.
 * 
 * Tag names are case sensitive.
 * 
 * 
 */

public class XMLTool extends DefaultHandler implements ErrorHandler {

    private static final String COPYRIGHT = " Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 1997, 2002.  All Rights Reserved.   US Government Users Restricted Rights - Use, duplication or  disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    private static final String PARSERCLASSNAME = "org.apache.xerces.parsers.SAXParser";

    /**
     * tagStack holds tags still to be matched, outermost on top. saveStack holds matched open
     * tags, innermost on top. This per-parse state means an instance serves one parse at a time.
     */
    private Stack tagStack = new Stack();
    private Stack saveStack = new Stack();
    private String attrName = null;
    private String value = null;
    private boolean foundValue = false;
    private String filename = null;

    /**
     * Given an XML file name and tag name, returns the value of that tag: the
     * first text found inside the tag, or the requested attribute value.
     * 
     * @param fileName
     *            File Name
     * @param tagNames
     *            Tag Names
     * @return Tag value
     */
    public String tagValue(String fileName, String tagNames) {
        String document = readFile(fileName);
        parse(document, tagNames);
        return value;
    }

    /**
     * Given the full or partial XML document as a String, and a tag name,
     * returns the value of that tag: the first text found inside the tag, or
     * the requested attribute value.
     * 
     * @param xmlString
     *            XMLString
     * @param tagNames
     *            Tag Names
     * @return Tag value
     */
    public String tagValueFromString(String xmlString, String tagNames) {
        // Cleared so DTDs are not resolved against a file read earlier, and so errors name "XML
        // string".
        filename = null;
        parse(xmlString, tagNames);
        return value;
    }

    /**
     * Returns true if a tag with name & attributes specified in tagName exists
     * in fileName.
     * 
     * @param fileName
     *            File Name
     * @param tagNames
     *            Tag Nmaes
     * @return Tag exists
     */
    public boolean tagExists(String fileName, String tagNames) {
        String document = readFile(fileName);
        parse(document, tagNames);
        return foundValue;
    }

    /**
     * Returns true if a tag with name & attributes specified in tagName exists
     * in xmlString.
     * 
     * @param xmlString
     * @param tagNames
     * @return Tag exists
     */
    public boolean tagExistsInString(String xmlString, String tagNames) {
        filename = null;
        parse(xmlString, tagNames);
        return foundValue;
    }

    /**
     * Reads and returns the full document specified by fileName.
     * 
     * @param fileName
     *            File Name
     * @return Document
     */
    private String readFile(String fileName) {
        BufferedReader reader = null;
        String line;

        if (StringUtils.isEmptyString(fileName)) {
            throw new RuntimeException("Empty string is not a valid file name");
        }

        StringBuffer sb = new StringBuffer();
        try {
            reader = new BufferedReader(new FileReader(fileName));
            while (reader != null && reader.ready() && (line = reader.readLine()) != null) {
                // Trim each line and join the lines with a single space.
                sb.append(line.trim() + " ");
            }
            reader.close();
        } catch (FileNotFoundException e) {
            throw new RuntimeException("Couldn't find " + fileName + ": " + e.getMessage());
        } catch (IOException e) {
            throw new RuntimeException("Couldn't read " + fileName + ": " + e.getMessage());
        }

        filename = fileName;
        return sb.toString();
    }

    /**
     * Parses the document, looking for the nested tags listed in tagNames.
     * Stores the tag contents or the requested attribute of the last tag.
     * 
     * @param document
     *            Full document to parse
     * @param tagNames
     */
    private void parse(String document, String tagNames) {
        if (StringUtils.isEmptyString(document)) {
            throw new RuntimeException("Can't parse empty document");
        }

        if (StringUtils.isEmptyString(tagNames)) {
            throw new RuntimeException("Empty string is not a valid XML tag name");
        }

        // First, pull the tag list apart and put it in the stack. Depending on
        // what we find during parsing, tags may get moved back and forth from
        // the save stack to the tag stack.

        tagStack.removeAllElements();
        saveStack.removeAllElements();
        value = null;
        foundValue = false;
        String tag = null;
        // Tags are split on whitespace. Only the last may carry ";attr": "config server;port"
        // looks for config, then server, and reads the port attribute.
        StringTokenizer st = new StringTokenizer(tagNames);
        while (st.hasMoreTokens()) {
            tag = st.nextToken();
            saveStack.push(tag);
        }

        String tagName = (String) saveStack.pop();
        StringTokenizer st1 = new StringTokenizer(tagName, ";");
        tag = st1.nextToken();

        if (st1.hasMoreTokens()) {
            attrName = st1.nextToken();
        } else {
            attrName = null;
        }

        saveStack.push(tag);

        // Move the tags over so the outermost tag is on top of tagStack.
        while (!saveStack.empty()) {
            tagStack.push(saveStack.pop());
        }

        try {
            XMLReader parser = null;

            try {
                // External DTDs are read from the same directory that the
                // xml came from.

                String dtdDirectory = "";
                if (filename != null) {
                    // Extract the directory part.
                    StringTokenizer tknzr = new StringTokenizer(filename, "/\\", true);
                    String curToken;
                    while (tknzr.hasMoreTokens()) {
                        curToken = tknzr.nextToken();
                        if (tknzr.hasMoreTokens()) {
                            dtdDirectory += curToken;
                        }
                    }
                }

                XMLToolResolver resolver = new XMLToolResolver(dtdDirectory);

                parser = XMLReaderFactory.createXMLReader(PARSERCLASSNAME);
                // References to external general entities are not expanded; DTDs still go through
                // the resolver.
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setContentHandler(this);
                parser.setErrorHandler(this);
                parser.setEntityResolver(resolver);

            } catch (Exception e) {
                throw new RuntimeException("Exception creating parser for XML document: " + e);
            }

            // The joined string is parsed, not the file itself.
            parser.parse(new InputSource(new StringReader(document)));

        } catch (Exception e) {
            if (filename == null) {
                filename = "XML string";
            }
            throw new RuntimeException("Couldn't parse " + filename + ": " + e.getMessage());
        }
    }

    // ////////////////////////////////////////////////////////////
    // // ContentHandler (repeat of same methods in DefaultHandler)
    // ////////////////////////////////////////////////////////////

    /**
     * Takes the first character data found once all requested tags are open.
     * 
     * @param ch
     * @param start
     * @param length
     */
    public void characters(char[] ch, int start, int length) {
        // Only the first text callback after all tags open is kept. SAX may split text across
        // calls, so this can be a fragment, and whitespace-only text counts.
        if (tagStack.empty()) {
            if (!foundValue) {
                value = new String(ch, start, length);
                foundValue = true;
            }
        }
    }

    /**
     * Active during parsing. Handle a new tag and look for nested tags and/or
     * tag values. Assumes that if the tag has an attribute, it must be set up
     * in the arguments stack to tell us which one to look at.
     * 
     * @param uri
     * @param localName
     * @param qName
     * @param attributes
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Move a matched tag over to the saved tags.
        if (!tagStack.empty()) {
            // Only the next expected tag can match, by localName, so non-matching siblings leave
            // both stacks unchanged.
            if (((String) tagStack.peek()).equals(localName)) {
                saveStack.push(tagStack.pop());
            }
        }

        // If the element name is the one we're looking for and there's
        // a single attribute name that we know to ask for, take its value.
        if (tagStack.empty()) {
            if (!foundValue) {
                if (attrName != null) {
                    // A missing attribute still counts as found with value "", so tagExists with
                    // ";attr" is true whenever the element exists.
                    value = attributes.getValue(attrName);
                    if (value == null) {
                        value = "";
                    }
                    foundValue = true;
                }
            }
        }
    }

    public void endElement(String uri, String localName, String qName) {
        // When a matched tag closes, put it back on the tags to look for.

        if (!saveStack.empty()) {
            // Closing a matched tag makes it expected again. foundValue still keeps the first
            // match.
            if (((String) saveStack.peek()).equals(localName)) {
                tagStack.push(saveStack.pop());
            }
        }
    }

    // ////////////////////////////////////////////////////////////
    // // ErrorHandler
    // ////////////////////////////////////////////////////////////

    public void warning(SAXParseException e) throws SAXParseException {
        // Warnings abort the parse just as errors do, and are reported through parse's
        // RuntimeException.
        throw e;
    }

    public void error(SAXParseException e) throws SAXParseException {
        throw e;
    }

    public void fatalError(SAXParseException e) throws SAXParseException {
        throw e;
    }

}
