package sendinvites

/**
 * The screen the invite presenter works for (SendInvitesActivity); the presenter keeps it as its
 * secondary and casts it back to reach the screen.
 */
interface SendInvitesView
