/*
 * Holds one random token per instance, made on first read and then reused.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras

class AuthorizeProvider {
    val token: String by lazy {
        generateToken()
    }

    private fun generateToken(): String = CipherUtility.randomString()
}
