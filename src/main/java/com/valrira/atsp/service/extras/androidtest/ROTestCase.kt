/*
 * Selects a remote-operation test outcome: the static androidTestCase holds the current choice,
 * and getSuffix returns its suffix string, which is empty for SUCCESS.
 */
package com.valrira.atsp.service.extras.androidtest

enum class ROTestCase {
    SUCCESS, FAILURE_1, FAILURE_2;
    companion object {
        @JvmStatic
        var androidTestCase: ROTestCase? = null
    }

    fun getSuffix(): String {
        var returnSuffix = ""
        when (this) {
            SUCCESS -> returnSuffix = ""
            FAILURE_1 -> returnSuffix = "fail_1"
            FAILURE_2 -> returnSuffix = "fail_2"
        }
        return returnSuffix
    }


}
