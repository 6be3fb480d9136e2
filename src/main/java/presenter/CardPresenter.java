package presenter;

/**
 * The presenter that drives a {@link com.fenvarix.PresenterCardView}; the cards only hand it out.
 */
public interface CardPresenter {
}
