/*
 * Stand-in for the STOMP client library's frame type, written for this app: a command, headers
 * and a text payload, compiled to a STOMP 1.2 frame and parsed back from one. Header values are
 * escaped as STOMP 1.2 says, so a certificate with line breaks fits in one header. A frame that
 * holds only line breaks is a heart-beat, whose command is HEARTBEAT.
 */
package ua.naiksoftware.stomp.dto;

import java.util.ArrayList;
import java.util.List;

public class StompMessage {

    public static final String TERMINATE_MESSAGE_SYMBOL = "\u0000";
    public static final String HEARTBEAT = "";

    private final String command;
    private final List<StompHeader> headers;
    private final String payload;

    public StompMessage(String command, List<StompHeader> headers, String payload) {
        this.command = command;
        this.headers = headers != null ? headers : new ArrayList<>();
        this.payload = payload;
    }

    public String getStompCommand() {
        return command;
    }

    public List<StompHeader> getStompHeaders() {
        return headers;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * The value of the first header with that name, or null.
     */
    public String findHeader(String key) {
        for (StompHeader header : headers) {
            if (header.getKey().equals(key)) {
                return header.getValue();
            }
        }
        return null;
    }

    /**
     * Legacy whitespace adds two line breaks after the frame's NUL, which some old servers need.
     */
    public String compile(boolean legacyWhitespace) {
        StringBuilder builder = new StringBuilder(command).append('\n');
        for (StompHeader header : headers) {
            builder.append(escape(header.getKey())).append(':').append(escape(header.getValue())).append('\n');
        }
        builder.append('\n');
        if (payload != null) {
            builder.append(payload);
        }
        builder.append(TERMINATE_MESSAGE_SYMBOL);
        if (legacyWhitespace) {
            builder.append("\n\n");
        }
        return builder.toString();
    }

    public static StompMessage from(String data) {
        if (data == null || data.replace("\r", "").replace("\n", "").isEmpty()) {
            return new StompMessage(HEARTBEAT, null, null);
        }
        String frame = data.replace("\r\n", "\n");
        // Line breaks between frames may come before the command.
        int start = 0;
        while (frame.charAt(start) == '\n') {
            start++;
        }
        int headersEnd = frame.indexOf("\n\n", start);
        String head = headersEnd < 0 ? frame.substring(start) : frame.substring(start, headersEnd);
        String[] lines = head.split("\n");
        List<StompHeader> headers = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.add(new StompHeader(unescape(lines[i].substring(0, colon)), unescape(lines[i].substring(colon + 1))));
            }
        }
        String payload = null;
        if (headersEnd >= 0) {
            String body = frame.substring(headersEnd + 2);
            int end = body.indexOf(TERMINATE_MESSAGE_SYMBOL);
            payload = end < 0 ? body : body.substring(0, end);
        }
        return new StompMessage(lines[0].trim(), headers, payload);
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String value) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                builder.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 'c' ? ':' : next);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
