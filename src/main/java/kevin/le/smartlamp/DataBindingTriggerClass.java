/*
 * Declares an empty public class with no fields or methods.
 */
package kevin.le.smartlamp;

public class DataBindingTriggerClass {
}
