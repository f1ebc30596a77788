/*
 * Static setter that writes a presenter into a ChangePasswordFragment's field.
 */
package changepassword;

public final class SetterHolder {
    public static void setPresenter(ChangePasswordFragment instance, ChangePasswordPresenter presenter) {
        instance.presenter = presenter;
    }
}
