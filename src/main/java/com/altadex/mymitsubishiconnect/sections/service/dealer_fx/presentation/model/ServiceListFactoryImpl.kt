/*
 * Holds one app-wide mutable list of SelectableItem shared by all users of this singleton.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.model

object ServiceListFactoryImpl : ServiceListFactory {

    private var serviceList = arrayListOf<SelectableItem>()

    override fun add(item: SelectableItem) {
        serviceList.add(item)
    }


    override fun getServices(): List<SelectableItem> {
        return serviceList
    }

    override fun remove(item: SelectableItem) {
        serviceList.remove(item)
    }

    /**
     * Swaps in a new list, so lists getServices returned earlier keep their old items.
     */
    override fun clean() {
        serviceList = arrayListOf()
    }
}
