/*
 * Creates instances by reflectively invoking a stored method on a stored receiver, passing the
 * target class as its sole argument. Classes that the name check reports as non-instantiable are
 * rejected first.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveInstanceCreator extends InstanceCreator {
    public final Method method;
    public final Object receiver;

    public ReflectiveInstanceCreator(Method method, Object obj) {
        this.method = method;
        this.receiver = obj;
    }

    @Override // app.core.InstanceCreator
    public final Object newInstance(Class cls) throws IllegalAccessException, InvocationTargetException {
        Object[] objArr;
        // A non-null message means the class cannot be instantiated; that message is appended to
        // the AssertionError text.
        String message = ClassNames.checkInstantiable(cls);
        if (message != null) {
            throw new AssertionError("UnsafeAllocator is used for non-instantiable type: ".concat(message));
        }
        objArr = new Object[]{cls};
        // Checked reflection exceptions from invoke propagate to the caller unwrapped.
        return this.method.invoke(this.receiver, objArr);
    }
}
