/*
 * Open base class holding one mutable string field named default.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.view.common

open class BaseData {

    var default:String=""

}
