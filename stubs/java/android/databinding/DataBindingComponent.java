package android.databinding;

/**
 * Stand-in for the data binding runtime's DataBindingComponent: the component handed to a
 * binding. No layout here uses binding adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
