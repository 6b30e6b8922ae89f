package app.core;

public final class TagHolder {
    /**
     * Taken from the class at runtime, so it follows any rename of the class.
     */
    public final String simpleName = TagHolder.class.getSimpleName();
}
