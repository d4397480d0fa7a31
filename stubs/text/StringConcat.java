// Stand-in for the Play billing client's string joining helper.
package text;

public final class StringConcat {
    public static String build(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
