package com.altadex.mymitsubishiconnect.extras.extensions

import kotlin.properties.ReadWriteProperty

// Accessors for a locally delegated frame layout id
fun getFrameLayoutId(delegate: ReadWriteProperty<Any?, Int>): Int {
    // Each read or write goes through the delegate's getValue or setValue with a null receiver.
    val frameLayoutId by delegate
    return frameLayoutId
}

fun setFrameLayoutId(delegate: ReadWriteProperty<Any?, Int>, value: Int) {
    var frameLayoutId by delegate
    frameLayoutId = value
}
