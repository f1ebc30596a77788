/*
 * Fixes the presenter contract to the progress view type, without members.
 */
package app.di.factory

import ui.progress.DriverSearchView as DriverSearchProgressView
import app.resids.MvpPresenter

interface DriverSearchView : MvpPresenter<DriverSearchProgressView>
