/*
 * Predicate that is true exactly when the value is an instance of the given class or a subtype;
 * null always gives false.
 */
package app.core;

public final class InstanceOfPredicate implements ValuePredicate {
    public final Class<?> targetClass;

    public InstanceOfPredicate(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    @Override
    public boolean test(Object value) {
        return this.targetClass.isInstance(value);
    }
}
