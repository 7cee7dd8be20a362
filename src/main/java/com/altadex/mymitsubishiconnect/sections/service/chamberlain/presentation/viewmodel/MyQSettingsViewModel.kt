/*
 * Publishes the resource manager's setting options as models, each marked enabled or disabled, for
 * observers to render.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.ChamberlainResourceManager
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.model.MyQSettingModel

class MyQSettingsViewModel(
    private val resourceManager: ChamberlainResourceManager
) : ViewModel() {

    private val _settingsStatus = MutableLiveData<List<MyQSettingModel>>()
    val settingsStatus: LiveData<List<MyQSettingModel>> get() = _settingsStatus

    fun getSettings(disabledOptions: List<String>) {
        // Options keep the order of getSettingOptions, and one is disabled only when
        // disabledOptions holds an exactly equal string. With options A and B and disabled list A,
        // A gets isEnabled false and B keeps the model's default.
        _settingsStatus.value = resourceManager.getSettingOptions().map { setting ->
            if (disabledOptions.contains(setting)) {
                MyQSettingModel(title = setting, isEnabled = false)
            } else {
                MyQSettingModel(title = setting)
            }
        }
    }
}
