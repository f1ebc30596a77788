/*
 * Turns an InformationType into screen state. showInformation asks the interactor for the content,
 * maps its view elements, and replaces the initial Empty state with Content holding the elements,
 * the title and any button text. The UUID given to showInformation is kept and handed back to the
 * interactor by close or back, so showInformation must run before either of them.
 */
package com.zennomex.feature.informationscreen.presentation.viewmodel

import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.feature.informationscreen.data.InformationType
import information.InformationScreenState
import information.InformationScreenViewState
import app.infoscreen2.InformationScreenInteractor
import app.informationscreen2.ContentItemMapper
import java.util.UUID

class InformationScreenViewModel(
    private val informationScreenInteractor: InformationScreenInteractor,
    private val informationScreenViewMapper: ContentItemMapper,
) : BaseViewModel<InformationScreenViewState>() {

    /**
     * Only showInformation sets this field, so calling close or back before it throws because the
     * lateinit field is still unset.
     */
    private lateinit var closeHandlingId: UUID

    override fun createState(): InformationScreenViewState {
        return InformationScreenViewState(InformationScreenState.Empty)
    }

    fun showInformation(type: InformationType, closeHandlingId: UUID) {
        this.closeHandlingId = closeHandlingId
        val informationData = informationScreenInteractor.createInformation(type)
        // A screen without a button carries no button title.
        setState(
            requireState().copy(
                informationScreenState = InformationScreenState.Content(
                    informationScreenViewMapper.mapEntities(informationData.viewElements),
                    informationData.title,
                    informationData.button?.text
                )
            )
        )
    }

    fun close() {
        informationScreenInteractor.handleClosing(closeHandlingId)
    }

    fun back() {
        informationScreenInteractor.handleClosing(closeHandlingId)
    }
}
