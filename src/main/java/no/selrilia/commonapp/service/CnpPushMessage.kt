/*
 * Holds the fields read from one push message's data; any field stays null until
 * parseRemoteMessage sets it.
 */
package no.selrilia.commonapp.service

data class CnpPushMessage(var title: String? = null,
                          var leadtext: String? = null,
                          var articleUrl: String? = null,
                          var imageUrl: String? = null,
                          var topicId: String? = null)
