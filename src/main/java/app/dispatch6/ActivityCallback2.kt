package app.dispatch6

/**
 * Metrics of one packet of the dummy-contact batch test: [version] is the packet index and
 * [totalContacts] its size; ContactSyncHelper.saveContacts fills the timings through
 * MultiCallback kind 12, ContactBatchTestTask the device figures.
 */
class ActivityCallback2(@JvmField val version: Int, @JvmField val totalContacts: Int) {
    @JvmField var threadCount = 0
    @JvmField var battery = 0
    @JvmField var app: Any? = null
    @JvmField var timeTaken = 0L
    @JvmField var dataTime = 0L
    @JvmField var batchCount = 0
    @JvmField var rawCount = 0
    @JvmField var raws = 0
    @JvmField var datas = 0
    @JvmField var batchMaxTime = 0L
    @JvmField var batchMinTime = 0L
    @JvmField var lastRawDataId: Long? = null
    @JvmField var rawDataInfo: String? = null
    @JvmField var extraTimeP = 0L
    @JvmField var extraTimeQ = 0L
    @JvmField var extraTimeR = 0L
    @JvmField var extraTimeS = 0L
    @JvmField var extraTimeT = 0L
}
