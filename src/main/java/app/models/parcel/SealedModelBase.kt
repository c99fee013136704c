/*
 * Declares an empty sealed base class, so its subclasses are limited to this package and module.
 */
package app.models.parcel

sealed class SealedModelBase
