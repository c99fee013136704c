package actions

/** What the videos player's view model asks of the screen: [Close] closes the captions sheet. */
sealed class ViewAction {
    object Close : ViewAction()
}
