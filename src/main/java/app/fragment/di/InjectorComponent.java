/*
 * Builds a FragmentComponent from FragmentDependencies and uses it to fill a
 * ToggleManagementFragment's fields: builder() returns a factory, create() null-checks the
 * dependencies and wraps them, and inject() pulls the router and feature flags from those
 * dependencies and hands them to FieldBinder.
 */
package app.fragment.di;

import app.featuretoggle.ui.FieldBinder;
import app.featuretoggle.ui.ToggleManagementFragment;

import dagger.internal.Preconditions;

public final class InjectorComponent {
	public static FragmentComponent.Factory builder() {
		return new FragmentComponentBuilder();
	}

	private static final class FragmentComponentBuilder implements FragmentComponent.Factory {
		@Override
		public FragmentComponent create(final FragmentDependencies dependencies) {
			// Fails fast with NullPointerException, so a missing dependencies object surfaces at
			// creation rather than at the first inject().
			Preconditions.checkNotNull(dependencies);

			return new FragmentComponentImpl(dependencies);
		}
	}

	private static final class FragmentComponentImpl implements FragmentComponent {
		private final FragmentDependencies dependencies;

		private final InjectorComponent.FragmentComponentImpl impl = this;


		FragmentComponentImpl(final FragmentDependencies dependencies) {
			this.dependencies = dependencies;
		}

		private ToggleManagementFragment injectToggleManagementFragment(ToggleManagementFragment ui) {
			// Dependencies are read on every inject(), so each fragment gets whatever router and
			// feature flags they return at that moment; checkNotNullFromComponent throws if either
			// is null.
			FieldBinder.bindPrimary(ui, Preconditions.checkNotNullFromComponent(dependencies.getRouter()));
			FieldBinder.bindAlternate(ui, Preconditions.checkNotNullFromComponent(dependencies.getFeatureFlags()));
			return ui;
		}

		@Override
		public void inject(ToggleManagementFragment injection) {
			injectToggleManagementFragment(injection);
		}
	}
}
