/*
 * Dagger factory for ContactsRepositoryImpl. create() keeps a ContactsDatabase provider and an
 * ErrorLogger provider, and each get() reads both, database first, and builds a new repository
 * through newInstance.
 */
package contacts.repository;

import com.zennomex.contacts.data.db.ContactsDatabase;

import app.errorlogging.ErrorLogger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContactsDatabaseFactory implements Factory<ContactsRepositoryImpl> {
    private final Provider<ContactsDatabase> databaseProvider;
    /**
     * Supplies the ErrorLogger that is passed as the repository's second argument.
     */
    private final Provider<ErrorLogger> settingsProvider;

    private ContactsDatabaseFactory(Provider<ContactsDatabase> provider, Provider<ErrorLogger> provider2) {
        this.databaseProvider = provider;
        this.settingsProvider = provider2;
    }

    public static ContactsDatabaseFactory create(Provider<ContactsDatabase> provider, Provider<ErrorLogger> provider2) {
        return new ContactsDatabaseFactory(provider, provider2);
    }

    /**
     * Lets callers with ready objects build the repository without providers.
     */
    public static ContactsRepositoryImpl newInstance(ContactsDatabase contactsDatabase, ErrorLogger errorLogger) {
        return new ContactsRepositoryImpl(contactsDatabase, errorLogger);
    }

    @Override // dagger.internal.Factory
    public ContactsRepositoryImpl get() {
        return newInstance(this.databaseProvider.get(), this.settingsProvider.get());
    }
}
