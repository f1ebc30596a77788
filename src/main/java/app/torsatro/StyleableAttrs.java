/*
 * Aliases eleven generated styleable arrays. Each one is passed to obtainStyledAttributes to read
 * the attributes declared for that styleable in XML.
 */
package app.torsatro;

/**
 * Resource ids under the names that the code uses (styleable).
 */
public final class StyleableAttrs {
    /**
     * Only the arrays are aliased here, so each attribute's index within an array is still read
     * from R.styleable.
     */
    public static final int[] CancelableBottomSheetBehavior = com.zennomex.R.styleable.CancelableBottomSheetBehavior;
    public static final int[] CmBsActionButton = com.zennomex.R.styleable.CmBsActionButton;
    public static final int[] CooldownSpinner = com.zennomex.R.styleable.CooldownSpinner;
    public static final int[] ExpandableLayout = com.zennomex.R.styleable.ExpandableLayout;
    public static final int[] InfoListView = com.zennomex.R.styleable.InfoListView;
    public static final int[] MarkerContainer = com.zennomex.R.styleable.MarkerContainer;
    public static final int[] MarkerProgressView = com.zennomex.R.styleable.MarkerProgressView;
    public static final int[] RoundedButton = com.zennomex.R.styleable.RoundedButton;
    public static final int[] RoundedButtonWithImage = com.zennomex.R.styleable.RoundedButtonWithImage;
    public static final int[] TabsContainer = com.zennomex.R.styleable.TabsContainer;
    /**
     * historyOrderCardBottomView starts lower-case, unlike the generated
     * HistoryOrderCardBottomView it aliases.
     */
    public static final int[] historyOrderCardBottomView = com.zennomex.R.styleable.HistoryOrderCardBottomView;

    private StyleableAttrs() {
    }
}
