/*
 * Carries an optional, mutable flag passed along when building notifications.
 */
package notificationfactory

data class AdditionalNotificationParameters(var useBigTextForOldAndroid: Boolean?)
