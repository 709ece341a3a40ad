package shared.text.format.util;

public class MessageBuilder {
    public static StringBuilder start(String start) {
        return new StringBuilder(start);
    }

    /** Appends value and then tail to the builder and gives the whole text. */
    public static String join(StringBuilder builder, String value, String tail) {
        return builder.append(value).append(tail).toString();
    }
}
