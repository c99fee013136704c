/*
 * Loads experiments into ExperimentsCache when the lambda is invoked.
 */
package com.ixsafen.blazesdk.ab_testing

import app.experiments.ExperimentsCache

val AbTestLambda: suspend () -> Unit = {
    ExperimentsCache.loadExperiments()
}
