/*
 * Stand-in for the STOMP client library's path matcher: decides whether a message belongs to the
 * topic a subscriber asked for.
 */
package ua.naiksoftware.stomp.pathmatcher;

import ua.naiksoftware.stomp.dto.StompMessage;

public interface PathMatcher {

    boolean matches(String path, StompMessage msg);
}
