/*
 * Selects which ApiService call ApiRequest makes for a request.
 */
package cn.belralia.junecore.net.retrofit;

public enum HttpMethod {
    GET, POST, POST_RAW, POST_JSON, PUT,PUT_RAW,DELETE,UPLOAD

}
