/*
 * Joins values into text with a fixed separator placed only between consecutive elements. Every
 * join path ends in the Appendable form of appendTo, which turns each element into a CharSequence
 * through the overridable toCharSequence. useForNull returns a copy whose override substitutes
 * fixed text for null elements. The varargs join wraps its arguments in a read-only list view over
 * the given array.
 */
package com.quavatro.cyvozo.base.utils.guava;

import java.io.IOException;
import java.util.AbstractList;
import java.util.Iterator;

public class Joiner {
    private final String separator;

    public static Joiner on(String separator) {
        return new Joiner(separator);
    }

    private Joiner(String separator) {
        this.separator = Preconditions.checkNotNull(separator);
    }

    /**
     * Copies only the separator, so the anonymous subclass from useForNull shares this joiner's
     * separator.
     */
    private Joiner(final Joiner prototype) {
        this.separator = prototype.separator;
    }

    public <A extends Appendable> A appendTo(A appendable, Iterator<?> parts) throws IOException {
        Preconditions.checkNotNull(appendable);
        // The first element is written before the loop, so the separator only goes between
        // elements: a, b, c with "-" gives a-b-c, and an empty iterator appends nothing.
        if (parts.hasNext()) {
            appendable.append(toCharSequence(parts.next()));
            while (parts.hasNext()) {
                appendable.append(this.separator);
                appendable.append(toCharSequence(parts.next()));
            }
        }
        return appendable;
    }

    public final StringBuilder appendTo(StringBuilder builder, Iterator<?> parts) {
        try {
            appendTo((Appendable) builder, parts);
            return builder;
        } catch (IOException impossible) {
            throw new AssertionError(impossible);
        }
    }

    public final String join(Iterable<?> parts) {
        return join(parts.iterator());
    }

    public final String join(Iterator<?> parts) {
        return appendTo(new StringBuilder(), parts).toString();
    }

    public final String join(Object first, Object second, Object... rest) {
        return join(asIterable(first, second, rest));
    }

    public Joiner useForNull(final String nullText) {
        Preconditions.checkNotNull(nullText);
        return new Joiner(this) {
            @Override
            CharSequence toCharSequence(Object o) {
                // Null becomes nullText; any other value goes through the enclosing joiner's
                // conversion.
                return o == null ? nullText : Joiner.this.toCharSequence(o);
            }

            @Override
            public Joiner useForNull(String nullText) {
                // A joiner carries at most one null text, so chaining a second call throws.
                throw new UnsupportedOperationException("already specified useForNull");
            }
        };
    }

    CharSequence toCharSequence(Object o) {
        Preconditions.checkNotNull(o);
        return o instanceof CharSequence ? (CharSequence) o : o.toString();
    }

    private static Iterable<Object> asIterable(final Object first, final Object second, final Object[] rest) {
        Preconditions.checkNotNull(rest);
        return new AbstractList<Object>() {
            @Override
            public int size() {
                // first and second plus the varargs: join(a, b, c, d) views a four-item list, and
                // index 2 maps to rest[0].
                return rest.length + 2;
            }

            @Override
            public Object get(int index) {
                if (index == 0) {
                    return first;
                }
                if (index == 1) {
                    return second;
                }
                return rest[index - 2];
            }
        };
    }
}
