/*
 * Declares an empty final class that holds no constants, fields or methods.
 */
package app.di.constants;

public final class ModuleConstants {
}
