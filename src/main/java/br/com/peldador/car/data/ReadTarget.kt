/*
 * Lists each readable signal with its device group, getter name and, for doors, an area argument.
 * The permission, class name and source string are all derived from these fields.
 */
package br.com.peldador.car.data

import br.com.peldador.car.domain.SignalId

enum class ReadTarget(val id: SignalId, val group: String, val getter: String, val area: Int? = null) {
    SOC(SignalId.SOC, "statistic", "getElecPercentageValue"),
    RANGE(SignalId.RANGE, "statistic", "getElecDrivingRangeValue"),
    FRONT_LEFT(SignalId.FRONT_LEFT, "bodywork", "getDoorState", 1),
    FRONT_RIGHT(SignalId.FRONT_RIGHT, "bodywork", "getDoorState", 2),
    REAR_LEFT(SignalId.REAR_LEFT, "bodywork", "getDoorState", 3),
    REAR_RIGHT(SignalId.REAR_RIGHT, "bodywork", "getDoorState", 4),
    TRUNK(SignalId.TRUNK, "bodywork", "getDoorState", 6);

    val permission get() = "android.permission.BYDAUTO_${group.uppercase()}_GET"
    val className get() = "android.hardware.bydauto.$group.BYDAuto${if (group == "statistic") "Statistic" else "Bodywork"}Device"
    /**
     * For FRONT_LEFT, group bodywork selects the Bodywork device class, and the source ends in
     * getDoorState(1). SOC has no area, so its source ends in getElecPercentageValue().
     */
    val source get() = "$className.$getter(${area ?: ""})"
}
