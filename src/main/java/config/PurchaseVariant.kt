package config

/** The purchase experiment's variants; B offers the one-time purchase. */
enum class PurchaseVariant { A, B }
