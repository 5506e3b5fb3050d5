/*
 * Holds an error code together with its message text as one value.
 */
package no.selrilia.commonapp.topic

data class ErrorResponse(
    val code: String, val message: String
)
