/*
 * Keeps demo climate state in companion fields, so one shared copy lasts for the whole process.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.vhr

class ClimateDemoModeData {
    companion object {
        private var enabled: Boolean = false
        private var demoData: MutableList<Any?> = mutableListOf()

        fun getEnabled() = enabled

        fun setEnabled(enable: Boolean) {
            this.enabled = enable
        }

        fun getDemoData() = demoData

        /**
         * Stores the caller's list reference without copying it.
         */
        fun setDemoData(data: MutableList<Any?>) {
            this.demoData = data
        }
    }
}
