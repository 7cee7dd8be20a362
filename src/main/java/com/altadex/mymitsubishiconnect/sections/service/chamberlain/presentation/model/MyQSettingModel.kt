/*
 * A setting's title and enabled flag; the flag defaults to true.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model

data class MyQSettingModel(val title: String, val isEnabled: Boolean = true)
