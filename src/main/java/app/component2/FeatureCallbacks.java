/*
 * Empty interface, passed through untouched to the ConfigProvider constructor.
 */
package app.component2;

public interface FeatureCallbacks {
}
