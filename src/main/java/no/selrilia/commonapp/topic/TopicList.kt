/*
 * Groups an application id, its platform (android unless given) and an optional list of topics.
 */
package no.selrilia.commonapp.topic

data class TopicList(
    val applicationId: String,
    val platform: String = "android",
    val topics: List<Topic>? = null
)
