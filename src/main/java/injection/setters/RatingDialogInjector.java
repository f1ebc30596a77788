/*
 * Two static setters fill a RatingDialog's presenter and uiUtils fields. They keep no state.
 */
package injection.setters;

import app.core3.ExternalLinkOpener;

public final class RatingDialogInjector {
    public static void setEntryPoint(RatingDialog ratingDialog, RatingDialogPresenter routeActivity) {
        ratingDialog.presenter = routeActivity;
    }

    /**
     * Writes the ExternalLinkOpener into the dialog's uiUtils field.
     */
    public static void setRouter(RatingDialog ratingDialog, ExternalLinkOpener linkOpener) {
        ratingDialog.uiUtils = linkOpener;
    }
}
