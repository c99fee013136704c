/*
 * Its only constructor takes a nullable DefaultConstructorMarker and discards it; it holds no
 * state.
 */
package app.auth.util

import kotlin.jvm.internal.DefaultConstructorMarker

class ConstructorMarkerHolder(@Suppress("UNUSED_PARAMETER") marker: DefaultConstructorMarker?)
