/*
 * Carries an HTTP result filled in on another thread; callers poll done, then check error first.
 */
package se.galvolin.wordgenius.util.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class Response {
  public int status;
  Map<String, String> headers = new LinkedHashMap<String, String>();
  public volatile boolean done;
  public boolean error;
  public String errorMessage;
  public byte[] body;

  public String getHeader(String name) {
    return headers.get(name);
  }
}
