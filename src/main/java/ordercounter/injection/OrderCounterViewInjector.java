package ordercounter.injection;

import com.zennomex.presentation.main.ordercounter.view.OrderCounterView;

import ordercounter.presenter.OrderCounterPresenter;

/**
 * Инжектор зависимостей для {@link OrderCounterView}
 *
 */
public final class OrderCounterViewInjector {

    /**
     * Инициализирует поле {@link OrderCounterView#presenter}.
     *
     * @param orderCounterView {@link OrderCounterView}
     * @param presenter        {@link OrderCounterPresenter}
     */
    public static void injectCounterPresenter(
            OrderCounterView orderCounterView, OrderCounterPresenter presenter) {
        // Works only while OrderCounterView#presenter stays public, since the view lives in
        // another package. A null presenter is stored unchanged.
        orderCounterView.presenter = presenter;
    }
}
