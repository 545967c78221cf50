package android.databinding;

/**
 * Every binding adapter of the app is static, so the component provides nothing.
 */
public interface DataBindingComponent {
}
