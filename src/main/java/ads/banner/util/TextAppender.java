/*
 * Helper that appends an int and then a char to a builder and returns the builder's full text.
 */
package ads.banner.util;

public abstract class TextAppender {
    public static String appendIntAndChar(StringBuilder builder, int intValue, char charValue) {
        builder.append(intValue);
        builder.append(charValue);
        return builder.toString();
    }
}
