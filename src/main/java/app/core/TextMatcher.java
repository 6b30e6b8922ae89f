package app.core;

/**
 * Both constructors pass 0 to the superclass; the int argument is ignored.
 */
public class TextMatcher extends kotlin.text.d
{
    public TextMatcher() {
        super(0);
    }

    public TextMatcher(int i) {
        super(0);
    }
}
