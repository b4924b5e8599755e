/*
 * Lets callers obtain the AppComponent without knowing which object provides it.
 */
package app.component;

public interface ComponentProvider {

    AppComponent getComponent();

}
