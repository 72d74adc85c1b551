package com.pelvitix.imeos.base;

/**
 * 持有presenter的view
 *
 * @param <T> Presenter
 */


public interface PresenterView<T extends Presenter> {
    /**
     * Views receive their presenter here rather than creating it themselves.
     */
    void setPresenter(T presenter);
}
