/*
 * Builds one request from command-line words (base URL, a method constant name, then path segments
 * or name=value parameters), sends it and prints the response status and body.
 */
import com.pelbetor.rest.client.IRequest;
import com.pelbetor.rest.client.Request;

// Usage: java -cp "target/classes:target/dependency/*" example/RequestExample.java URL METHOD [segment...] [name=value...]
public class RequestExample {

    public static void main(String[] args) {
        IRequest request = new Request(args[0]);
        // valueOf is case-sensitive, so the second word must match a constant name exactly, such
        // as get in the tests.
        request.setMethod(Request.Method.valueOf(args[1]));
        boolean withParams = false;
        for (int i = 2; i < args.length; i++) {
            // Only the first '=' splits a word, so a=b=c sets parameter a to b=c.
            int equals = args[i].indexOf('=');
            if (equals < 0) {
                request.path(args[i]);
            } else {
                request.setParam(args[i].substring(0, equals), args[i].substring(equals + 1));
                withParams = true;
            }
        }
        if (withParams) {
            request.sendWithParams();
        } else {
            request.send();
        }
        System.out.println(request.getResponseStatus());
        System.out.println(request.getResponseBody());
    }
}
