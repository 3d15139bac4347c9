// Replacement server (stands in for the app's backend on loopback): an endpoint.
package stub.server;

/** Computes the answer to one request from the request and the server's state. */
public interface Handler {
    Response handle(Request request, ServerState state) throws Exception;
}
