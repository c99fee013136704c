package db

import androidx.annotation.Keep

/** An experiment of the SDK's configuration: its variants by name, each with its weight. */
@Keep
data class Experiment(val id: String, val variants: Map<String, Double>)
