/*
 * Applies a WubaActionBarModel to a WubaActionBar in a fixed order: background color, divider,
 * left buttons, the center component chosen by navType, then right buttons. The left and right
 * item lists become WubaActionButton instances, keeping only action-button item types. The center
 * list is scanned for items whose type matches the template style, and a match is assigned to the
 * bar's left-title, search-bar or center-title model.
 */
package com.dortefen.ui.component.actionbar.template

import android.content.Context
import androidx.annotation.IntDef
import com.dortefen.ui.component.actionbar.WubaActionBar
import com.dortefen.ui.component.actionbar.WubaActionButton
import com.dortefen.ui.model.WubaActionBarModel
import com.dortefen.ui.model.WubaActionItemModel
import com.dortefen.ui.utils.toColorInt

object WubaActionBarTemplate {

    /**
     * Template styles select the center component. A null navType falls back to 0 (left title),
     * and any value outside 0–2 leaves the center untouched.
     */
    private const val TEMPLATE_STYLE_LEFT_TITLE = 0x00000000
    private const val TEMPLATE_STYLE_SEARCH_BAR = 0x00000001
    private const val TEMPLATE_STYLE_CENTER_TITLE = 0x00000002

    @IntDef(
        TEMPLATE_STYLE_LEFT_TITLE,
        TEMPLATE_STYLE_SEARCH_BAR,
        TEMPLATE_STYLE_CENTER_TITLE
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class TemplateStyle

    internal fun configActionBar(actionBar: WubaActionBar, model: WubaActionBarModel) {
        // Config navBgColor
        model.navBgColor?.let {
            // The background is changed only when the color string parses. Otherwise the bar keeps
            // its current background.
            val color = it.toColorInt()
            color?.let { bgColor ->
                actionBar.setBackgroundColor(bgColor)
            }
        }

        // Config showSepLine
        actionBar.setDividerVisible(model.showSepLine == 1)

        // Config Template
        val templateType = model.navType ?: 0

        configLeftActions(actionBar, model.left)

        setCenterComponentModel(actionBar, templateType, model)

        configRightActions(actionBar, model.right)
    }

    internal fun configLeftActions(
        actionBar: WubaActionBar,
        actionModels: List<WubaActionItemModel>?
    ) {
        // The back navigation is hidden on every call, even when the left model list is null and
        // no left actions are set.
        actionBar.setBackNavVisible(false)
        // A null list leaves the current left actions in place. An empty list passes an empty
        // button list to the bar.
        generateActionButtons(actionBar.context, actionModels)?.let { buttons ->
            actionBar.setLeftActions(buttons)
        }
    }

    internal fun configRightActions(
        actionBar: WubaActionBar,
        actionModels: List<WubaActionItemModel>?
    ) {
        generateActionButtons(actionBar.context, actionModels)?.let { buttons ->
            actionBar.setRightActions(buttons)
        }
    }

    private fun generateActionButtons(
        context: Context,
        actionModels: List<WubaActionItemModel>?
    ): MutableList<WubaActionButton>? {
        // The result is null only for a null input list. For example, models of types [2, 1] give
        // a list with one button, because type 2 (search bar) is not an action button.
        var ret: MutableList<WubaActionButton>? = null
        actionModels?.let { models ->
            ret = arrayListOf()
            for (model in models) {
                if (WubaActionBarType.isActionButton(model.itemType)) {
                    // This is Action Button Model
                    ret?.add(WubaActionButton(context).apply {
                        actionButtonModel = model
                    })
                }
            }
        }
        return ret
    }

    private fun setCenterComponentModel(
        actionBar: WubaActionBar,
        @TemplateStyle navType: Int,
        actionBarModel: WubaActionBarModel
    ) {
        when (navType) {
            TEMPLATE_STYLE_LEFT_TITLE -> {
                setupCenterInTemplate1(actionBar, actionBarModel)
            }

            TEMPLATE_STYLE_SEARCH_BAR -> {
                setupCenterInTemplate2(actionBar, actionBarModel)
            }

            TEMPLATE_STYLE_CENTER_TITLE -> {
                setupCenterInTemplate3(actionBar, actionBarModel)
            }
        }
    }

    private fun setupCenterInTemplate1(actionBar: WubaActionBar, template: WubaActionBarModel) {
        // Every matching item is assigned in turn, so if several center items share the type, the
        // last one wins. The same holds for the other two templates.
        template.center?.let { models ->
            for (model in models) {
                if (WubaActionBarType.isLeftTitle(model.itemType)) {
                    actionBar.leftTitleModel = model
                }
            }
        }
    }

    private fun setupCenterInTemplate2(actionBar: WubaActionBar, template: WubaActionBarModel) {
        template.center?.let { models ->
            for (model in models) {
                if (WubaActionBarType.isSearchBar(model.itemType)) {
                    actionBar.searchBarModel = model
                }
            }
        }
    }

    private fun setupCenterInTemplate3(actionBar: WubaActionBar, template: WubaActionBarModel) {
        template.center?.let { models ->
            for (model in models) {
                if (WubaActionBarType.isCenterTitle(model.itemType)) {
                    actionBar.centerTitleModel = model
                }
            }
        }
    }

}
