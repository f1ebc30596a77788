/*
 * Marker view contract that adds no members to MvpView and is implemented by the accelerator
 * button holder.
 */
package ui.accelerator

import app.resids.MvpView

interface AcceleratorButtonView : MvpView
