package androidx.databinding;

/**
 * The component the binding classes take. The databinding compiler would generate it with a getter
 * per binding adapter class; the app's layouts use no adapters, so it has no members.
 */
public interface DataBindingComponent {
}
