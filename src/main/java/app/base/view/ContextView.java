package app.base.view;

/**
 * The view a presenter drives; presenters hand it out through BaseView.getPresenter().
 */
public interface ContextView extends ProgressView {
}
