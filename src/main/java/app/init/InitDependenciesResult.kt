/*
 * Pairs the setupUserManagement result (tokenResult) with the fetchLanguages result
 * (configResult), as built by initializeDependencies.
 */
package app.init

import app.remote.error.ApiResult

data class InitDependenciesResult(
    val tokenResult: ApiResult<*>, val configResult: ApiResult<*>
)
