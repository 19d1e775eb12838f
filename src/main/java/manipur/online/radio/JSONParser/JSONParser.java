package manipur.online.radio.JSONParser;

/**
 * The app's name for the licence library's poster: JSONParser.okhttpPost(url, body) is
 * com.lantevik.lic.JSONParser.JSONParser.okhttpPost, one implementation for both.
 */
public class JSONParser extends com.lantevik.lic.JSONParser.JSONParser {
}
