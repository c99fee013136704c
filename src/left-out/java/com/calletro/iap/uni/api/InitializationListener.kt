/*
 * Callback interface reporting either successful billing setup or a client error with a
 * description.
 */
package com.calletro.iap.uni.api

interface InitializationListener {
    fun onSuccess()

    fun onBillingClientError(result: IBillingAPI.IAPResult, description: String)
}
