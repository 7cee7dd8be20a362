/*
 * Runs startup integrity checks and ends the process when the app looks re-signed, renamed or on a
 * rooted device. verifyApk is the entry point, and debuggable builds skip every check. The
 * expected certificate hash is rebuilt at runtime from four eight-byte hex lists, then compared
 * with the SHA-256 of each signer in the same colon-separated uppercase format.
 */
package com.altadex.mymitsubishiconnect.extras

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import java.io.File
import java.security.MessageDigest
import kotlin.experimental.xor
import kotlin.system.exitProcess

object SecurityUtils {
    // ===================== masked expected signature ========================
    private val literalParts = listOf("1A", "93", "88", "72", "02", "5E", "06", "5D")

    private val rawParts = listOf("52", "52", "C9", "23", "DD", "88", "69", "F7")

    private val xorPartsA = listOf("92", "FD", "56", "78", "6C", "C6", "8A", "62")

    private val xorPartsB = listOf("81", "B3", "C6", "A4", "AA", "28", "58", "DA")

    /**
     * Formats a byte as two uppercase hex digits; negative bytes come out unsigned, so -1 gives
     * FF.
     */
    private fun toHexString(byte: Byte): String = String.format("%02X", byte)

    private fun toByte(hex: String) = hex.toInt(16).toByte()

    /**
     * Builds 32 colon-joined hex pairs, the length of a SHA-256 digest. The order is: the literal
     * list as is, the raw list reversed, list A with each byte XORed by 0x55, and list B reversed
     * then XORed by 0xAA. This order must line up with the digest's byte order.
     */
    private fun expectedSignature(): String {
        val reversedRaw = rawParts.reversed()
        val a = xorPartsA.map { toHexString(toByte(it) xor 0x55.toByte()) }
        val b = xorPartsB.reversed().map { toHexString(toByte(it) xor 0xAA.toByte()) }

        return (literalParts + reversedRaw + a + b).joinToString(":")
    }

    // ================ anti tamper ====================
    private fun hasSuBinary(): Boolean {
        val paths = arrayOf(
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su"
        )
        return paths.any { File(it).exists() }
    }

    /**
     * True when running which su prints at least one line; any failure to start or read the
     * process counts as not rooted, and the process is destroyed either way.
     */
    private fun hasSuCommand(): Boolean {
        var process: java.lang.Process? = null
        return try {
            Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su")).also { process = it }
                .inputStream.bufferedReader().use { it.readLine() != null }
        } catch (_: Throwable) {
            false
        } finally {
            process?.destroy()
        }
    }

    private fun hasTestKeys(): Boolean = Build.TAGS?.contains("test-keys") == true

    private fun isRooted(): Boolean {
        return hasSuBinary() || hasSuCommand() || hasTestKeys()
    }

    private fun isWrongPackageName(context: Context): Boolean {
        return context.packageName != "com.altadex.mymitsubishiconnect"
    }

    private fun hasInvalidSignature(context: Context): Boolean {
        return try {
            val expectedHash = expectedSignature()
            val packageName = context.packageName
            val packageManager = context.packageManager

            // From API 28 the signers come from signingInfo, and older releases use the signatures
            // field. Null signers hit the !! and land in the catch, which reports tampering.
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val pi = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                pi.signingInfo?.apkContentsSigners
            } else {
                val pi = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                pi.signatures
            }

            val md = MessageDigest.getInstance("SHA-256")
            // The signature is invalid only when no signer matches; digest() resets the shared
            // MessageDigest after each call, so one instance serves every signer.
            signatures!!.none { signature ->
                val hash = md.digest(signature.toByteArray())

                val currentHash = hash.joinToString(":") { String.format("%02X", it) }.trim()

                Log.d(TAG, "Current Signature: $currentHash")

                currentHash == expectedHash
            }
        } catch (e: Exception) {
            e.printStackTrace()
            true // treat exception as tampered
        }
    }

    // ============= verify APK to exit if modified ================
    private const val TAG = "APP_SECURITY_CHECK"
    fun verifyApk(application: Application) {
        val appInfo = application.applicationInfo

        // Skip check if app is debuggable
        if ((appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.d(TAG, "Debug build - skipping APK modification check.")
            return
        }

        // These checks short-circuit, so the root probes only run after the signature and package
        // name pass.
        if (hasInvalidSignature(application)
            || isWrongPackageName(application)
            || isRooted()) {
            Log.e(TAG, "APK has been modified. Exiting app.")
            // The kill runs later on the main thread, not inside this call.
            Handler(Looper.getMainLooper()).post {
                killApp()
            }
        } else {
            Log.d(TAG, "APK is valid.")
        }
    }

    private fun killApp() {
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }
}
