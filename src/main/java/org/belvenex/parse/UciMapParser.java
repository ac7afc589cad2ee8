/*
 * A command-line tool with two modes, chosen by the op flag. fetch requests ids 1 to 499 over HTTP
 * and parses each XML reply into a ParsedMarker, downloading and Base64-encoding an image when one
 * is present. It then writes the markers as seven-line text records to the output file. push reads
 * such records back from the input file and posts each one as a JSON form field to the domain
 * flag's /addpoint path, printing the server's reply. toString and fromString define the record
 * format that connects the two modes.
 */
package org.belvenex.parse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.belvenex.common.flag.Flags;
import org.belvenex.common.io.FileIO;

public class UciMapParser {
  /**
   * Also used by parseContent to resolve a relative image src into a full address.
   */
  private static final String URL_BASE = System.getProperty("campusmap.url", "http://www.uci.edu/campusmap/");
  /**
   * fetchElement appends the numeric id, so id 7 requests the query string ending in id=7.
   */
  private static final String URL =
      URL_BASE + "mapdata.php?l=1&id=";
  private static final String URL_PUSH =
    "/addpoint";

  private static Flags.Flag<String> operation =
      Flags.stringFlag("op");

  private static Flags.Flag<String> outputFile =
      Flags.stringFlag("output", "");

  private static Flags.Flag<String> inputFile =
      Flags.stringFlag("input", "");

  private static Flags.Flag<String> domain =
      Flags.stringFlag("domain", "http://localhost:8888");

  public static void main(String[] args) {
    args = Flags.parseFlags(args);

    // Any op other than fetch or push does nothing.
    String op = operation.get();
    if (op.equals("fetch"))
      fetch();
    else if (op.equals("push"))
      push();
  }

  private static void fetch() {
    List<String> markers = new ArrayList<String>();
    // Each id costs one request, plus a second one when its marker has an image.
    for (int i = 1; i < 500; i++) {
      System.out.print("Fetching id " + i + ": ");
      // Null covers an empty reply, a failed request and an unparseable reply alike, and all three
      // print "miss".
      Element element = fetchElement(i);
      if (element != null) {
        ParsedMarker marker = new ParsedMarker();
        marker.name = element.attribute("name").getValue();
        marker.lat = element.attribute("lat").getValue();
        marker.lng = element.attribute("lng").getValue();
        marker.type = element.attribute("icon").getValue();
        marker.id = element.attribute("id").getValue();
        // fetchElement put a '\n' after every line, so these are stripped before the info text is
        // parsed as XML. A parse failure in parseContent escapes as IllegalArgumentException and
        // ends fetch before anything is written.
        marker.parseContent(((String) element.element("info").getData()).replace("\n", ""));
        markers.add(marker.toString());
        System.out.println("ok");
      } else {
        System.out.println("miss");
      }
    }
    // Written once, after every id has been tried; each array element is one record ending in a
    // newline.
    FileIO.write(outputFile.get(), markers.toArray(new String[0]));
  }

  private static Element fetchElement(int id) {
    try {
      CloseableHttpClient httpClient = HttpClients.createDefault();
      HttpGet request = new HttpGet(URL + id);
      CloseableHttpResponse response = httpClient.execute(request);
      InputStream inputStream = response.getEntity().getContent();
      
      StringBuilder content = new StringBuilder();
      BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
      String ln;
      // readLine drops line terminators, so '\n' is put back to keep the reply's line breaks.
      for (ln = br.readLine(); ln != null; ln = br.readLine()) {
        content.append(ln + '\n');
      }
      br.close();
      httpClient.close();

      Document doc = DocumentHelper.parseText(content.toString());
      Element root = doc.getRootElement();
      // A root with no children means the id has no marker. One child is the marker itself. More
      // than one throws an IllegalArgumentException, which nothing in this class catches.
      if (root.elements().size() == 0)
        return null;
      else if (root.elements().size() == 1)
        return root.elements().get(0);
      else
        throw new IllegalArgumentException("Expected at most 1 element, got " + root.elements().size());      
    } catch (IOException e) {
      // Request and parse errors fall through to return null, so the caller treats them as a miss.
      e.printStackTrace();
    } catch (DocumentException e) {
      e.printStackTrace();
    }
    return null;
  }

  private static void push() {
    // The file must hold seven-line records, each followed by one separator line, as read by the
    // loop below.
    String[] lns = FileIO.read(inputFile.get()).split("\n");
    List<String> list = new ArrayList<String>();
    List<ParsedMarker> markers = new ArrayList<ParsedMarker>();

    for (String ln : lns)
      list.add(ln);

    // For lines name, lat, lng, type, id, *abbr, null, "", name2, ..., the first fromString takes
    // the first seven lines and the next() below skips the blank line.
    Iterator<String> iterator = list.iterator();
    while (iterator.hasNext()) {
      markers.add(ParsedMarker.fromString(iterator));
      // skip the blank line separating markers
      if (iterator.hasNext())
        iterator.next();
    }

    try {
      // The single try around the loop means an IOException on one marker stops every marker after
      // it.
      for (int i = 0; i < markers.size(); i++) {
        System.out.print("Pushing marker " + i + ": ");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("req", "add_point"));
        // The point value is the brace-wrapped text from toJson. The form entity then encodes
        // it as UTF-8.
        params.add(new BasicNameValuePair("point", markers.get(i).toJson()));
        // A new client is created for each marker and closed once its reply has been read.
        HttpPost post = new HttpPost(domain.get() + URL_PUSH);
        post.setEntity(new UrlEncodedFormEntity(params, Consts.UTF_8));
        CloseableHttpClient httpClient = HttpClients.createDefault();
        CloseableHttpResponse response = httpClient.execute(post);
        InputStream inputStream = response.getEntity().getContent();

        StringBuilder content = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String ln;
        for (ln = br.readLine(); ln != null; ln = br.readLine()) {
          content.append(ln + '\n');
        }
        br.close();
        httpClient.close();
        // A reply of exactly "ok" after trimming counts as success; any other reply is printed as
        // received.
        if (content.toString().trim().equals("ok")) {
          System.out.println("ok");              
        } else {
          System.out.println(content.toString().trim());
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Holds every value as text: lat and lng are never converted to numbers, and abbr and img may be
   * null.
   */
  private static class ParsedMarker {
    public String name;
    public String lat;
    public String lng;
    public String type;
    public String id;
    public String abbr;
    public String img;

    public void parseContent(String content) {
      try {
        // The text must parse as XML, so a trailing "</a></div>" gets a "</span>" inserted before
        // the closing div.
        if (content.endsWith("</a></div>"))
          content = content.substring(0, content.length() - "</a></div>".length()) + "</a></span></div>";
        
        Document doc = DocumentHelper.parseText(content);
        Element root = doc.getRootElement();
        // getText returns only the root's own text, not the text of its child elements.
        this.abbr = root.getText();
        // The root needs at least four child elements. Otherwise get(3) throws
        // IndexOutOfBoundsException, which the catches below do not handle.
        Element maybeImg = root.elements().get(3);
        if (maybeImg.getQualifiedName().equals("img")) {
          // For example, a src of "img/a.jpg" is fetched from URL_BASE followed by "img/a.jpg".
          String src = URL_BASE + maybeImg.attributeValue("src");
          CloseableHttpClient httpClient = HttpClients.createDefault();
          HttpGet request = new HttpGet(src);
          CloseableHttpResponse response = httpClient.execute(request);
          InputStream inputStream = response.getEntity().getContent();
          // When the fourth child is not an img, img keeps its earlier value, which is null for a
          // new marker.
          this.img = Base64.encodeBase64String(IOUtils.toByteArray(inputStream));
          httpClient.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        // Rethrown unchecked, so fetch stops instead of writing a marker with missing fields.
        throw new IllegalArgumentException("IOException caught");
      } catch (DocumentException e) {
        e.printStackTrace();
        throw new IllegalArgumentException("DocumentException caught");
      }
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(name + '\n');
      builder.append(lat + '\n');
      builder.append(lng + '\n');
      builder.append(type + '\n');
      builder.append(id + '\n');
      // A present value gets a leading '*', so abbr "ENG" becomes "*ENG". A null value is written
      // as the text "null", which fromString reads back as null because it lacks the '*'.
      builder.append((abbr == null ? abbr : ('*' + abbr)) + '\n');
      builder.append((img == null ? img : ('*' + img)) + '\n');
      return builder.toString();
    }

    /**
     * Consumes exactly seven lines from the iterator, which throws NoSuchElementException if fewer
     * remain.
     */
    public static ParsedMarker fromString(Iterator<String> iterator) {
      ParsedMarker marker = new ParsedMarker();
      marker.name = iterator.next();
      marker.lat = iterator.next();
      marker.lng = iterator.next();
      marker.type = iterator.next();
      marker.id = iterator.next();
      marker.abbr = iterator.next();
      marker.img = iterator.next();
      // These lines must be non-empty, because charAt(0) throws on an empty string.
      if (marker.abbr.charAt(0) != '*')
        marker.abbr = null;
      else
        marker.abbr = marker.abbr.substring(1);
      if (marker.img.charAt(0) != '*')
        marker.img = null;
      else
        marker.img = marker.img.substring(1);
      return marker;
    }

    /**
     * id is not included. With abbr null, the output reads
     * {"name":..,"lat":..,"lng":..,"type":..,"img":..}.
     */
    public String toJson() {
      boolean addComma = false;
      StringBuilder builder = new StringBuilder();
      builder.append("{");
      addComma = addValue(builder, "name", name, addComma);
      addComma = addValue(builder, "lat", lat, addComma);
      addComma = addValue(builder, "lng", lng, addComma);
      addComma = addValue(builder, "type", type, addComma);
      addComma = addValue(builder, "abbr", abbr, addComma);
      addComma = addValue(builder, "img", img, addComma);
      builder.append("}");
      return builder.toString();
    }

    /**
     * Appends "name":"value", with quotes and backslashes in value escaped, and returns true when
     * value is non-null. For null it appends nothing and returns addComma unchanged, so a later
     * value is still separated from an earlier one.
     */
    private boolean addValue(StringBuilder builder, String name, String value, boolean addComma) {
      if (value != null) {
          if (addComma)
            builder.append(",");
          builder.append("\"");
          builder.append(name);
          builder.append("\":\"");
          // Backslashes are doubled first, so the backslashes added before quotes are not doubled
          // again: a"b\ becomes a\"b\\.
          builder.append(value.replace("\\", "\\\\").replace("\"", "\\\""));
          builder.append("\"");
          return true;
      }
      return addComma;
    }
  }
}
