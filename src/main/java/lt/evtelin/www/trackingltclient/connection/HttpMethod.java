/*
 * HTTP request methods; each name is passed verbatim as the request method.
 */
package lt.evtelin.www.trackingltclient.connection;

public enum HttpMethod{
    GET,
    POST,
    PUT,
    DELETE,
    HEAD,
    TRACE,
    OPTIONS
}
