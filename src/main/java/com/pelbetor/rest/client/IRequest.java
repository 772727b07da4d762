/*
 * Contract for building an HTTP call in steps: set method, parameters and path, send, then read
 * the response status and body.
 */
package com.pelbetor.rest.client;

public interface IRequest {



    public void setParam(String param, String value);

    public void setMethod(Request.Method method);

    public void send();

    public void sendWithParams();

    public void path(String path);

    public void setAttribute(String attribute);

    public String getResponseBody();

    public int getResponseStatus();
}
