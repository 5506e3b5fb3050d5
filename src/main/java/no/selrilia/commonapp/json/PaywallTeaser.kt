package no.selrilia.commonapp.json

/**
 * All four fields are non-null, and equality compares every field.
 */
data class PaywallTeaser(
        val articleUrl: String,
        val title: String,
        val leadtext: String,
        val imageUrl: String
)
