/*
 * Wraps a Jersey client around one base URI and builds each call in steps. The constructor parses
 * the URI and creates the resource. path and setAttribute append segments, setParam collects query
 * values, and setMethod picks the verb. send or sendWithParams then replaces the stored response,
 * which getResponseBody and getResponseStatus read. setMethod must run before either send, since
 * switching on a null method throws NullPointerException.
 */
package com.pelbetor.rest.client;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.io.ByteArrayInputStream;
import java.net.URI;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriBuilder;

public class Request implements IRequest {

    /**
     * Query values added by setParam; a key may hold several values, and only sendWithParams
     * applies them, never send.
     */
    private MultivaluedMap<String,String> queryParams;
    private Client client = Client.create(new DefaultClientConfig());
    /**
     * Reassigned rather than changed by each path call, since WebResource.path returns a new
     * resource with the segment appended.
     */
    private WebResource ressource;
    private URI uri;
    /**
     * Holds only the latest call's response, which both getters read.
     */
    private ClientResponse response;
    private Method method;

    public Request(String url_api) {
        uri = UriBuilder.fromUri(url_api).build();
        queryParams = new MultivaluedMapImpl();
        ressource = client.resource(uri);
    }

    @Override
    public void setParam(String param, String value) {
        queryParams.add(param, value);
    }

    @Override
    public void setMethod(Method method) {
        this.method = method;
    }

    @Override
    public void send() {
        // Close the previous response before replacing it so its connection is released.
        if (response != null) {
            response.close();
        }
        switch(method){
            case get:
                response = ressource.get(ClientResponse.class);
                break;
            case post:
                response = ressource.post(ClientResponse.class);
                break;
            case put:
                response = ressource.put(ClientResponse.class);
                break;
            case delete:
                response = ressource.delete(ClientResponse.class);
                break;
            default:
                throw new RuntimeException("Invalid Method");
        }
    }

    @Override
    public void sendWithParams() {
        if (response != null) {
            response.close();
        }
        switch(method){
            case get:
                // Parameters go on a derived resource for this call only, so ressource itself
                // keeps none and repeated sends reuse the same map.
                response = ressource.queryParams(queryParams).get(ClientResponse.class);
                break;
            case post:
                response = ressource.queryParams(queryParams).post(ClientResponse.class);
                break;
            case put:
                response = ressource.queryParams(queryParams).put(ClientResponse.class);
                break;
            case delete:
                response = ressource.queryParams(queryParams).delete(ClientResponse.class);
                break;
            default:
                throw new RuntimeException("Invalid Method");
        }
    }

    @Override
    public void path(String path) {
        // Segments accumulate: path("users") then path("5") targets base/users/5, and nothing in
        // this class resets to the base URI.
        ressource = ressource.path(path);
    }

    @Override
    public void setAttribute(String attribute) {
        // An attribute is handled as just another path segment.
        path(attribute);
    }

    @Override
    public String getResponseBody() {
        // Response stays null until send or sendWithParams runs, so calling earlier throws
        // NullPointerException. The body is buffered and rewound, so it can be read more than
        // once.
        response.bufferEntity();
        ((ByteArrayInputStream) response.getEntityInputStream()).reset();
        return response.getEntity(String.class);
    }

    @Override
    public int getResponseStatus() {
        return response.getStatus();
    }

    /**
     * Lowercase constants, each mapped to the matching Jersey verb call in both send methods.
     */
    public enum Method {
        get, post, put, delete
    }


}
