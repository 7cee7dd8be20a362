/*
 * Creates view models by reflection from a public constructor that takes exactly one
 * ChamberlainResourceManager and passes it the held instance; a class without such a constructor
 * makes getConstructor throw NoSuchMethodException.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.altadex.mymitsubishiconnect.sections.service.chamberlain.extras.resource.ChamberlainResourceManager

class MyQSettingsViewModelFactory(
    private val resourceManager: ChamberlainResourceManager
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(
            ChamberlainResourceManager::class.java,
        ).newInstance(
            resourceManager,
        )
    }
}
