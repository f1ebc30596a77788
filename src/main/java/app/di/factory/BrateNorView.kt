package app.di.factory

import app.bratenor.view.BrateNorProgressView
import app.resids.MvpPresenter

/**
 * Marker contract binding the finding-driver presenter to its progress view.
 */
interface BrateNorView : MvpPresenter<BrateNorProgressView>
