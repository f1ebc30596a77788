package com.zennomex.mvp.pplpicker.presenter

import android.os.Bundle
import app.core.mvp.BasePresenter
import app.order.preparing.PreparingOrderPresenter
import com.zennomex.R
import com.zennomex.feature.location.place.domain.entity.ppl.PplGroup
import com.zennomex.presentation.pplpicker.view.PplPickerView

/**
 * The pick-up point picker: walks the tree of a place's pick-up point groups (a place, its parts, their points)
 * level by level. The group on the picker's line is the selected one; apply goes down into it while it has
 * groups of its own, and takes its place as the order's pick-up once it has none; back goes up a level.
 */
class PplPickerPresenter(
    private val preparingOrderInteractor: PreparingOrderPresenter,
) : BasePresenter<PplPickerView>() {

    /** The tree the picker walks, handed in by the screen that opens the picker. */
    var pplGroup: PplGroup? = null

    private var level: PplGroup? = null
    private var selected: PplGroup? = null

    override fun attachView(view: PplPickerView, savedState: Bundle?) {
        super.attachView(view, savedState)
        show(level ?: pplGroup)
    }

    fun onPplGroupSelected(group: PplGroup) {
        selected = group
        presenterView?.setApplyButtonText(if (group.hasChildren()) R.string.actions_choose else R.string.done)
    }

    fun onApplyClicked() {
        val group = selected ?: return
        if (group.hasChildren()) show(group) else group.place?.let(preparingOrderInteractor::setAddress)
    }

    /** Back to the tree's first level, to pick again. */
    fun onChangeClicked() = show(pplGroup)

    fun handleBackPressed(): Boolean {
        val parentId = level?.parentPplId ?: return false
        val parent = find(pplGroup, parentId) ?: return false
        show(parent)
        return true
    }

    private fun show(group: PplGroup?) {
        level = group
        val groups = group?.children.orEmpty()
        val view = presenterView ?: return
        view.setPickerTitle(group?.title)
        view.showPplGroups(groups)
        val pick = selected?.takeIf { it in groups } ?: groups.firstOrNull() ?: return
        onPplGroupSelected(pick)
        view.scrollToPplGroup(pick)
    }

    private fun find(group: PplGroup?, pplId: String): PplGroup? = when {
        group == null -> null
        group.pplId == pplId -> group
        else -> group.children.firstNotNullOfOrNull { find(it, pplId) }
    }
}
