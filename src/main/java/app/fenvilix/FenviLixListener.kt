package app.fenvilix

/** The stories player's host view, which its pages act on (StoriesPlayerFragment). */
interface FenviLixListener
