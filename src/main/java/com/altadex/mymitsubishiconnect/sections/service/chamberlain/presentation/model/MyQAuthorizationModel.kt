/*
 * Holds the parameters of an authorization request. Builder takes the two URIs up front and lets
 * the remaining fields be set as mutable properties. build() then passes their current values into
 * the immutable model.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model

data class MyQAuthorizationModel(
    val authorizeUri: String,
    val tokenUri: String,
    val clientId: String,
    val responseType: String,
    val redirectUri: String,
    val scope: String,
    val responseMode: String,
    val additionalParameters: Map<String, String>,
    val codeChallenge: String
){
    /**
     * Private, so models are made only through the primary constructor or Builder.build(). Note
     * that the builder's code property fills codeChallenge.
     */
    private constructor(builder: Builder) : this(
        builder.authorizeUri,
        builder.tokenUri,
        builder.clientId,
        builder.responseType,
        builder.redirectUri,
        builder.scope,
        builder.responseMode,
        builder.additionalParameters,
        builder.code
    )

    class Builder(val authorizeUri: String, val tokenUri: String) {
        // Fields never set stay as empty strings or an empty map, never null.
        var clientId: String = ""
        var responseType: String = ""
        var redirectUri: String = ""
        var scope: String = ""
        var responseMode: String = ""
        var additionalParameters: Map<String, String> = emptyMap()
        var code: String = ""

        fun build() = MyQAuthorizationModel(this)
    }
}
