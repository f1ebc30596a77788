package app.di.factory

import ui.progress.BrateNorView as BrateNorProgressView
import app.resids.MvpPresenter

/**
 * Marker contract binding the finding-driver presenter to its progress view.
 */
interface BrateNorView : MvpPresenter<BrateNorProgressView>
