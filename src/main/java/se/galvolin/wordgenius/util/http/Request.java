/*
 * Holds a URL, body bytes and headers kept in insertion order; setting an existing header name
 * replaces its value.
 */
package se.galvolin.wordgenius.util.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Basic Request class with both methods and public fields.
 */
public class Request {
    public String url;
    Map<String, String> headers = new LinkedHashMap<String, String>();
    public byte[] body;
  
    public String getHeader(String name) {
      return headers.get(name);
    }

    /**
     * Names come in first-set order; no headers gives an empty array.
     */
    public String[] getAllHeaderNames() {
      return headers.keySet().toArray(new String[headers.size()]);
    }
    
    public void setHeader(String name, String value) {
      headers.put(name, value);
    }
}
