/*
 * Reads an XML config from a URL with a SAX parser and collects the text of each name, website and
 * apisi element into three lists, which the join methods then concatenate. The handler's flags and
 * text buffer carry state from the start callback through the characters callback to the end
 * callback. loadConfig must run before either join method, because the lists are only created
 * there.
 */
package com.cyvonor.starmusic;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigLoader {

    /**
     * Null until loadConfig runs; each call replaces all three lists, so results never build up
     * across calls.
     */
    public ArrayList<String> names;
    public ArrayList<String> websites;
    public ArrayList<String> apis;

    /**
     * Any failure from the URL, the network or the parser is printed and swallowed. The lists then
     * keep whatever entries were added before the failure, possibly none.
     */
    public void loadConfig(String configUrl){
        try {
            names = new ArrayList<String>();
            websites = new ArrayList<String>();
            apis = new ArrayList<String>();
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();

            DefaultHandler handler = new DefaultHandler(){
                // Set when the matching element starts, cleared at its end tag
                boolean inName = false;
                boolean inWebsite = false;
                boolean inApi = false;
                // The element's text so far: a parser may hand it over in several chunks
                StringBuilder text = new StringBuilder();

                // External entities are never fetched
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    // Tag names match case-insensitively on the qualified name, so Name and NAME
                    // elements count too.
                    if (qName.equalsIgnoreCase("name")){
                        inName = true;
                    }
                    if (qName.equalsIgnoreCase("website")){
                        inWebsite = true;
                    }
                    if (qName.equalsIgnoreCase("apisi")){
                        inApi = true;
                    }
                }

                @Override
                public void characters(char[] ch, int start, int length) throws SAXException {
                    if (inName || inWebsite || inApi){
                        text.append(ch, start, length);
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    // Every end tag, matching or not, stores the buffered text if a flag is set
                    // and then clears all flags. For name element content "A", then a child b
                    // element holding "x", then "B", the entry "Ax" is stored at the end of b, and
                    // "B" is dropped because the flag is already clear.
                    if (inName){
                        names.add(text.toString());
                    }
                    if (inWebsite){
                        websites.add(text.toString());
                    }
                    if (inApi){
                        apis.add(text.toString());
                    }
                    inName = inWebsite = inApi = false;
                    text.setLength(0);
                }
            };
            // A blocking network read: SplashActivity runs it off the main thread
            InputStream in = new URL(configUrl).openStream();
            try {
                // The reader decodes the bytes as UTF-8 before the parser sees any characters.
                InputStreamReader reader = new InputStreamReader(in, "UTF-8");
                InputSource is = new InputSource(reader);
                is.setEncoding("UTF-8");
                parser.parse(is, handler);
            } finally {
                // Closing in finally releases the stream even when parse throws.
                in.close();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Concatenates every name in document order with no separator. Two entries "A" and "A" give
     * "AA", and an empty list gives "".
     */
    public String joinNames(){
        String result = "";
        for (int i = 0; i < names.size(); i++){
            result += names.get(i);
        }
        return result;
    }

    /**
     * Works like joinNames on the website entries, so several websites run together into one
     * string.
     */
    public String joinWebsites(){
        String result = "";
        for (int i = 0; i < websites.size(); i++){
            result += websites.get(i);
        }
        return result;
    }
}
