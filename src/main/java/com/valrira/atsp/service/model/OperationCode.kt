/*
 * Maps operation strings to enum constants, where each constant stores a code identical to its own
 * name.
 */
package com.valrira.atsp.service.model

enum class OperationCode(private val code: String) {
    NS("NS"),
    DG("DG"),
    DGE("DGE"),
    UT("UT"),
    PNE("PNE"),
    RX("RX"),
    EX("EX");

    fun getCode(): String {
        return code
    }

    companion object {
        // Case-insensitive lookup by code, falling back to NS
        @JvmStatic
        fun of(name: String): OperationCode {
            // Matching is whole-string and ignores case: "dge" yields DGE, while "DG1", an empty
            // string or any unknown text yields NS.
            return when {
                name.equals(NS.getCode(), true) -> NS
                name.equals(DG.getCode(), true) -> DG
                name.equals(DGE.getCode(), true) -> DGE
                name.equals(PNE.getCode(), true) -> PNE
                name.equals(UT.getCode(), true) -> UT
                name.equals(RX.getCode(), true) -> RX
                name.equals(EX.getCode(), true) -> EX
                else -> NS
            }
        }
    }
}
