/*
 * Tracks in memory, in entry order, which beacon IDs are currently entered. Every method locks the
 * instance, and getBeaconRefs hands out a copy.
 */
package app.sdkconfig

import model.BeaconRef

/**
 * 今いるビーコン（領域に入って、まだ出ていないもの）。監視中だけ、保存しない
 */
class BeaconGroupHolder private constructor() {

    private val refs = LinkedHashMap<Long, BeaconRef>()

    @Synchronized
    fun enter(beaconId: Long) {
        // Entering the same ID again replaces its ref but keeps its original position.
        refs[beaconId] = BeaconRef(beaconId)
    }

    @Synchronized
    fun exit(beaconId: Long) {
        refs.remove(beaconId)
    }

    @Synchronized
    fun clear() = refs.clear()

    @Synchronized
    fun getBeaconRefs(): List<BeaconRef> = ArrayList(refs.values)

    companion object {
        private val instance = BeaconGroupHolder()

        fun getInstance(): BeaconGroupHolder = instance
    }
}
