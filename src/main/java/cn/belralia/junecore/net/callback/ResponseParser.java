package cn.belralia.junecore.net.callback;

/**
 * Gets the raw body of a successful response.
 */
public interface ResponseParser {

    void parse(String response);
}
