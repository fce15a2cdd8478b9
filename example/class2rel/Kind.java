package class2rel;

/** M1 class of the example schema's enum domain Kind. */
public enum Kind {
    INTEGER, STRING;

    /**
     * Throws IllegalArgumentException for an unknown literal and NullPointerException for null.
     */
    public static Kind fromString(String literal) {
        return valueOf(literal);
    }
}
