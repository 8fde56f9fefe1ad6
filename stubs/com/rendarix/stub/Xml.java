package com.rendarix.stub;

import java.time.format.DateTimeFormatter;

/**
 * Builds a reply as the app's SAX handlers read it: each element with its text, and the body
 * ASCII, other characters as character references.
 */
public final class Xml {

    /** Times as the app sends them and the reminders carry them. */
    public static final DateTimeFormatter APP_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    /** Times as the app's screens and adapters read them (GMT). */
    public static final DateTimeFormatter SERVER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final StringBuilder sb = new StringBuilder();
    private final String root;

    public Xml(String root) {
        this.root = root;
        sb.append('<').append(root).append('>');
    }

    /** Adds {@code <name>value</name>}. */
    public Xml el(String name, Object value) {
        String text = value == null ? "" : String.valueOf(value);
        sb.append('<').append(name).append('>').append(escape(text))
                .append("</").append(name).append('>');
        return this;
    }

    /** Opens a nested element; close it with {@link #close}. */
    public Xml open(String name) {
        sb.append('<').append(name).append('>');
        return this;
    }

    public Xml close(String name) {
        sb.append("</").append(name).append('>');
        return this;
    }

    /** The usual reply: {@code <root><Status>..</Status><Message>..</Message>}, open for more. */
    public static Xml reply(String root, boolean success, String message) {
        return new Xml(root).el("Status", success ? "success" : "failure").el("Message", message);
    }

    /** A refusal as the app's screens check it: Status "Failed" and the message. */
    public static String failed(String root, String message) {
        return new Xml(root).el("Status", "Failed").el("Message", message).toString();
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '<') out.append("&lt;");
            else if (c == '>') out.append("&gt;");
            else if (c == '&') out.append("&amp;");
            else if (c > 126) out.append("&#").append((int) c).append(';');
            else out.append(c);
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return sb + "</" + root + ">";
    }
}
