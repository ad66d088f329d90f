package common.support.webbean;

/**
 * A jump asked for by a web page: a main-app tab (page) or a url.
 */
public class JsJumpBean {
    public String page;
    public String url;
    public String from;
}
