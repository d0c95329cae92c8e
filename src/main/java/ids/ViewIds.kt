/*
 * Maps the names the screens use to generated R.id values. Several names share one id, so any of
 * them finds the same view; a rename in the layouts has to be matched here.
 */
package ids

import com.sm.myfont.R

/**
 * The R.id values of the views the screens look up, under the names the screens use.
 */
object ViewIds {
    /**
     * backIcon, ivEnd and ivToolbarBack all hold R.id.ivEnd, the toolbar end icon that
     * PrivacyPolicyActivity wires to go back.
     */
    val backIcon = R.id.ivEnd
    val bannerContainer = R.id.bannerContainer
    val bannerLayout = R.id.bannerLayout
    val bottomLayout = R.id.bottomLayout
    val canvasLayout = R.id.canvasLayout
    val clCanvasItem = R.id.clCanvasItem
    val clCreateFont = R.id.clCreateFont
    /**
     * clearButton is R.id.tvClear under another name.
     */
    val clearButton = R.id.tvClear
    val clFont = R.id.clFont
    val clStylistText = R.id.clStylistText
    val ctvFontLetter = R.id.ctvFontLetter
    val ctvLetterDrawing = R.id.ctvLetterDrawing
    /**
     * doneIcon, ivSelect and ivToolbarAction all hold R.id.ivSelect.
     */
    val doneIcon = R.id.ivSelect
    val dotsIndicator = R.id.dotsIndicator
    val drawerLayout = R.id.drawer_layout
    val drawingView = R.id.drawingView
    val etText = R.id.etText
    val groupSelector = R.id.groupSelector
    val headerLayout = R.id.headerLayout
    val ivBack = R.id.ivBack
    val ivEnd = R.id.ivEnd
    val ivGroupPrimaryAction = R.id.ivGroupPrimaryAction
    val ivGroupSecondaryAction = R.id.ivGroupSecondaryAction
    val ivGroupTertiaryAction = R.id.ivGroupTertiaryAction
    val ivInApp = R.id.ivInApp
    val ivInfo = R.id.ivInfo
    val ivRateHome = R.id.ivRateHome
    val ivSelect = R.id.ivSelect
    val ivStylePrimaryAction = R.id.ivStylePrimaryAction
    val ivStyleSecondaryAction = R.id.ivStyleSecondaryAction
    val ivToolbarAction = R.id.ivSelect
    val ivToolbarBack = R.id.ivEnd
    val letterHint = R.id.letterHint
    val letterList = R.id.letterList
    val llContent = R.id.llContent
    val llNext = R.id.llNext
    val llPrevious = R.id.llPrevious
    val navView = R.id.navView
    val rlAds = R.id.rlAds
    val rlMain = R.id.rlMain
    val rootLayout = R.id.rootLayout
    val rvFonts = R.id.rvFonts
    val rvGroupLetters = R.id.rvGroupLetters
    val rvStyles = R.id.rvStyles
    /**
     * saveButton is R.id.tvDone under another name, as clearButton is R.id.tvClear.
     */
    val saveButton = R.id.tvDone
    val toolbar = R.id.toolbar
    val toolbarTitle = R.id.tvToolbarTitle
    val tvGroupTertiaryAction = R.id.tvGroupTertiaryAction
    val tvLetterPlain = R.id.tvLetterPlain
    val tvLetterTitle = R.id.tvLetterTitle
    val tvNext = R.id.tvNext
    val tvOk = R.id.tvOk
    val tvSkip = R.id.tvSkip
    val tvStyledPreview = R.id.tvStyledPreview
    val tvStyleName = R.id.tvStyleName
    /**
     * tvTitle, toolbarTitle and tvToolbarTitle all hold R.id.tvToolbarTitle, the toolbar title
     * that PrivacyPolicyActivity sets.
     */
    val tvTitle = R.id.tvToolbarTitle
    val tvToolbarTitle = R.id.tvToolbarTitle
    val viewSelectionIndicator = R.id.viewSelectionIndicator
    val vpInfoScreen = R.id.vpInfoScreen
}
