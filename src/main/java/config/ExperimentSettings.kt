package config

/** The purchase experiment this install takes part in. */
object ExperimentSettings {
    fun value(): PurchaseVariant = PurchaseVariant.A
}
