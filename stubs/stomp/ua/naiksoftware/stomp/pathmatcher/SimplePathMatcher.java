/*
 * Stand-in for the STOMP client library's plain path matcher: a message matches the topic whose
 * path equals its destination header.
 */
package ua.naiksoftware.stomp.pathmatcher;

import ua.naiksoftware.stomp.dto.StompMessage;

public class SimplePathMatcher implements PathMatcher {

    @Override
    public boolean matches(String path, StompMessage msg) {
        return path.equals(msg.findHeader("destination"));
    }
}
