/*
 * Wraps an Appendable and prefixes each line with two spaces. atLineStart records whether the next
 * character begins a line. The indent is therefore written only when more text arrives, and a
 * final newline never leaves a dangling indent.
 */
package app.core;

import java.io.IOException;

public final class IndentingAppendable implements Appendable {
    public final Appendable delegate;
    /**
     * Starts true, so the very first output is indented.
     */
    public boolean atLineStart = true;

    public IndentingAppendable(Appendable delegate) {
        this.delegate = delegate;
    }

    @Override public Appendable append(char c) throws IOException {
        if (atLineStart) {
            atLineStart = false;
            delegate.append("  ");
        }
        // A newline only sets the flag. Its indent waits for the next append.
        atLineStart = (c == '\n');
        delegate.append(c);
        return this;
    }

    @Override public Appendable append(CharSequence csq) throws IOException {
        // Null is treated as an empty string.
        if (csq == null) csq = "";
        return append(csq, 0, csq.length());
    }

    @Override public Appendable append(CharSequence csq, int start, int end) throws IOException {
        // Tracing "a\nb\n" at a line start: the indent is written first, then "a\n", an indent,
        // and "b\n". The flag ends true.
        if (csq == null) csq = "";
        if (atLineStart) {
            atLineStart = false;
            delegate.append("  ");
        }
        // Only a newline that ends the range marks a line start. Newlines inside the range get the
        // indent written here.
        atLineStart = end > start && csq.charAt(end - 1) == '\n';
        int lineStart = start;
        // The loop stops before end - 1, so a trailing newline is left to the flag instead of
        // being indented here.
        for (int i = start; i < end - 1; i++) {
            if (csq.charAt(i) == '\n') {
                delegate.append(csq, lineStart, i + 1);
                delegate.append("  ");
                lineStart = i + 1;
            }
        }
        delegate.append(csq, lineStart, end);
        return this;
    }
}
