/*
 * Dagger factory for AddressPickerRepository. One shared factory object is created on the first
 * getInstance call through the holder class, while get() builds a new repository on every call.
 */
package app.address.picker;

import dagger.internal.Factory;

public final class ListFactory implements Factory<AddressPickerRepository> {
    private static final class InstanceHolder {
        static final ListFactory INSTANCE = new ListFactory();

        private InstanceHolder() {
        }
    }

    public static ListFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static AddressPickerRepository createDefault() {
        return new AddressPickerRepository();
    }

    @Override // dagger.internal.Factory
    public AddressPickerRepository get() {
        return createDefault();
    }
}
