package androidx.databinding;

/**
 * The app's data-binding component, which the data-binding compiler generates for each app (the
 * checked-in binding classes name it). No binding adapter of this app needs an instance, so it
 * has no members.
 */
public interface DataBindingComponent {
}
