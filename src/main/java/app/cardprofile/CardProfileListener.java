package app.cardprofile;

/**
 * What a CardProfileView hands its CardProfileFragment (profileViewHolder) so the fragment can
 * reach the view once a profile is loaded.
 */
public interface CardProfileListener {
}
