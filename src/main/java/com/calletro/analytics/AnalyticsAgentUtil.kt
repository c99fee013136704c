package com.calletro.analytics

/**
 * The app's analytics settings: how much of each analytics event a toast shows.
 */
class AnalyticsAgentUtil private constructor() {
    enum class ToastLevel { none, basic, detailed }

    var toastLevel: ToastLevel = ToastLevel.none

    companion object {
        private val instance = AnalyticsAgentUtil()

        @JvmStatic
        fun getInstance(): AnalyticsAgentUtil = instance
    }
}
