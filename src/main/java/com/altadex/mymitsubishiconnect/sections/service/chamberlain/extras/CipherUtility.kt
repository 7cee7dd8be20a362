/*
 * Builds random strings from a fixed character pool using SecureRandom adapted to Kotlin's Random
 * API, for use as one-off tokens such as AuthorizeProvider's.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras

import java.security.SecureRandom
import kotlin.random.asKotlinRandom

class CipherUtility {


    companion object {

        internal fun randomString(): String {

            val codeVerifierCharPool = "ABCASDFAEMNOPaseafeaffghijklmnopqrstuvwxyz0123456789-._~"
            // A fresh SecureRandom is created on each call, so separate calls share no generator
            // state.
            val random = SecureRandom().asKotlinRandom()

            // 128 characters, each picked at random from the pool
            return (1..128)
                .map { codeVerifierCharPool.random(random) }
                    .joinToString("")
            }
        }
}
