/*
 * Iterable that applies a transform to each element of a source, in one of two ways chosen by
 * mode.
 */
package app.core;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;

public final class WrappingIterable extends com.google.common.collect.A {

    public final Iterable source;


    public final int mode;


    public final Object transform;


    public WrappingIterable(Iterable source, Object function, int mode) {
        super();
        this.mode = mode;
        this.source = source;
        this.transform = function;
    }


    @Override
    public final Iterator iterator() {
        switch (mode) {
            case 0:
                Iterator iterator = source.iterator();
                final ElementFunction function = (ElementFunction) transform;
                // getClass() makes a null iterator throw at once, before it is wrapped.
                iterator.getClass();
                return new com.google.common.collect.K(iterator, function);
            // Any nonzero mode requires source to be an ImmutableList and transform to match the
            // cast type; otherwise the casts throw ClassCastException. Iteration starts at index
            // 0.
            default:
                final Object obj;

                obj = transform;
                final IndexedIterator it2 = ((ImmutableList) source).v_3(0);

                return new MappingIterator(it2, (com.google.common.reflect.d) obj);
        }
    }
}
