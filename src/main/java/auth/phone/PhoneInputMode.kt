/*
 * Display mode of the phone input: collapsed or expanded.
 */
package auth.phone

enum class PhoneInputMode {
    COLLAPSED,
    EXPANDED;
}
