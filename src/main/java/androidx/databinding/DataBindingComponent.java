package androidx.databinding;

/**
 * The component that the data binding compiler generates for the app; no binding adapter here needs
 * an instance, so it declares nothing.
 */
public interface DataBindingComponent {
}
