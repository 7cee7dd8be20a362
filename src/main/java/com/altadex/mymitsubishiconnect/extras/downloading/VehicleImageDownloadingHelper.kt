/*
 * Keeps track of which vehicle images are stored in app storage, queues the missing ones and
 * starts their downloads through VehicleImageDownloadRequest, notifying a single listener. Image
 * names come from one of two lists, chosen by model key and model year, and buildKey turns each
 * name into a key for one model and color. A key counts as stored once it is in the downloaded map
 * or its `<key>.png` file opens. Each request reports back through the delegate callbacks, which
 * free its slot, record the result and start the next queued or failed download, so downloads
 * chain from one to the next without a scheduler. All state lives in this singleton's maps and
 * lists, which every public method reads and changes.
 */
package com.altadex.mymitsubishiconnect.extras.downloading

import android.os.AsyncTask
import com.valrira.atsp.service.model.OperationCode
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.MMCApplication
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt.buildKey
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt.getModelYear
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt.isColorAndModelMissing
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt.getExteriorColorKey
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt.getModelColorKey
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt.getModelKey
import com.altadex.mymitsubishiconnect.tools.DLog
import java.io.FileInputStream
import java.util.LinkedList
import java.util.Locale

/**
 * Coordinates vehicle-image downloads, failed-download retries and the set of vehicles
 * (model and color) whose images are all stored in app storage.
 *
 * New downloads are taken from the end of the download queue; when it is empty, failed downloads
 * are retried. At most a limited number of requests run at the same time.
 */
object VehicleImageDownloadingHelper : VehicleImageDownloadingDelegate {
    private const val TAG = "VehicleImageDownloadingHelper"

    /**
     * Built once, on first use. The loops add opening names 0 to 20 and closing names 40 to 80,
     * and buildKey later combines each name with a model and color.
     */
    private val fullVehicleKeys: List<String> by lazy {
        val keys = ArrayList<String>()
        keys.add("vehicle_base")
        keys.add("vehicle_doors_base")
        keys.add("vehicle_interior")
        keys.add("vehicle_side")
        keys.add("vehicle_side")
        for (i in 0 until 21) {
            keys.add("vehicle_doors_opening_$i")
        }
        for (i in 40 until 81) {
            keys.add("vehicle_doors_closing_$i")
        }
        keys
    }
    /**
     * Smaller name set, used when the model key equals brandPrefix and the model year is before
     * 2025; the same rule is repeated wherever a name set is chosen.
     */
    private val basicVehicleKeys: List<String> by lazy {
        val keys = ArrayList<String>()
        keys.add("vehicle_base")
        keys.add("vehicle_interior")
        keys.add("vehicle_side")
        keys.add("vehicle_side")
        keys
    }
    /**
     * Lowercased with Locale.US, so the comparison with model keys does not depend on the device
     * language.
     */
    private val brandPrefix: String = OperationCode.PNE.getCode().lowercase(Locale.US)
    /**
     * Images are added at the front and started from the back, so the oldest entry starts first.
     */
    private val downloadQueue = LinkedList<VehicleImage>()
    /**
     * Uses the same front-in, back-out order as downloadQueue; entries here are retried only when
     * downloadQueue is empty.
     */
    private val failedImageDownloads = LinkedList<VehicleImage>()
    /**
     * Holds in-flight requests by image key; its size caps how many downloads startNextDownload
     * lets run.
     */
    private val addedImageDownloads = HashMap<String, VehicleImageDownloadRequest>()
    /**
     * Maps image key to image for every image known to be stored, whether found by a disk check or
     * by a finished download.
     */
    private val downloadedImages = HashMap<String, VehicleImage>()
    /**
     * Used as a set keyed by model and color; the value is always 1.
     */
    private val completedVehicles = HashMap<String, Int>()

    private var listener: VehicleImageDownloadingListener? = null
    private var locks = 1

    /**
     * Each guard skips an image that is already stored, running, queued or waiting for a retry, so
     * a key is never listed twice. An image whose file is already on disk is recorded instead of
     * being parked.
     */
    private fun addToFailedImageDownloads(image: VehicleImage) {
        if (downloadedImages.containsKey(image.key)) {
            return
        }
        if (addedImageDownloads.containsKey(image.key)) {
            return
        }
        if (downloadQueue.contains(image)) {
            return
        }
        if (failedImageDownloads.contains(image)) {
            return
        }

        if (isImageDownloaded(image.key)) {
            markImageDownloaded(image)
            return
        }

        DLog.logError("TAG", "addToDownloadFailQueue-$image")
        failedImageDownloads.addFirst(image)
    }

    /**
     * Unlike addToFailedImageDownloads, this moves an image out of failedImageDownloads into
     * downloadQueue, so a fresh request does not wait behind the retry order.
     */
    private fun addToDownloadQueue(image: VehicleImage) {
        if (downloadedImages.containsKey(image.key)) {
            return
        }
        if (addedImageDownloads.containsKey(image.key)) {
            return
        }
        if (downloadQueue.contains(image)) {
            return
        }

        if (failedImageDownloads.contains(image)) {
            failedImageDownloads.remove(image)
        }

        if (isImageDownloaded(image.key)) {
            markImageDownloaded(image)
            return
        }

        DLog.logError("TAG", "addToDownloadQueue-$image")
        downloadQueue.addFirst(image)
    }

    /**
     * The request is recorded before it starts, so a fast callback finds the entry it must remove.
     * start runs on AsyncTask's shared executor.
     */
    private fun startDownload(image: VehicleImage) {
        val request =
            VehicleImageDownloadRequest(
                context = MMCApplication.getInstance().applicationContext,
                vehicleImage = image,
                delegate = this,
            )

        addedImageDownloads[image.key] = request

        AsyncTask.execute { request.start() }
    }

    /**
     * Tests existence only: opening `<key>.png` from app file storage either succeeds or throws,
     * and any exception counts as not stored. An empty key is never looked up.
     */
    private fun isImageDownloaded(imageKey: String): Boolean {
        if (imageKey.isEmpty()) {
            return false
        }

        var stream: FileInputStream? = null
        return try {
            stream = MMCApplication.getInstance().openFileInput("$imageKey.png")
            stream?.close()
            true
        } catch (e: Exception) {
            stream?.close()
            false
        }
    }

    /**
     * A cached completion returns true at once. Otherwise each key must be recorded or found on
     * disk. Disk hits are recorded with the default false flag, so this check never calls
     * dispatchOnDownloadFinished and loops back into itself.
     */
    private fun isWholeImagesVehicleDownloaded(
        modelCode: String?,
        colorCode: String?,
        modelYear: Int,
    ): Boolean {
        if (modelCode.isNullOrEmpty() || colorCode.isNullOrEmpty()) {
            return false
        }

        val modelColorKey = modelColorKey(modelCode, colorCode)
        if (completedVehicles.containsKey(modelColorKey)) {
            return true
        }

        // Vehicles with the PNE model code before 2025 use the basic image set.
        val imageNames =
            if (modelCode == brandPrefix && modelYear < 2025) basicVehicleKeys else fullVehicleKeys
        val imageKeys = imageNames.map { it.buildKey(modelCode, colorCode) }
        for (imageKey in imageKeys) {
            if (!downloadedImages.containsKey(imageKey)) {
                if (isImageDownloaded(imageKey)) {
                    markImageDownloaded(VehicleImage(imageKey, modelCode, colorCode, modelYear))
                    continue
                }
                return false
            }
        }

        DLog.logDebug(TAG, "isWholeImagesVehicleDownloaded = true")
        return true
    }

    /**
     * For each usable vehicle, every key is checked on disk. Present images are recorded and
     * dispatched, so the listener can be called once per stored image when the set is complete.
     * Missing images are dropped from the record and, with enqueueMissing, parked on the failed
     * list. The completion entry is then set or cleared to match.
     */
    private fun checkDownloadedImages(vehicles: List<Vehicle?>?, enqueueMissing: Boolean) {
        if (vehicles == null) {
            return
        }

        for (vehicle in vehicles) {
            val modelCode = vehicle?.getModelKey()
            val colorCode = vehicle?.getExteriorColorKey()
            if (vehicle != null && !modelCode.isNullOrEmpty() && !colorCode.isNullOrEmpty()) {
                val imageNames =
                    if (modelCode == brandPrefix && vehicle.getModelYear() < 2025) {
                        basicVehicleKeys
                    } else {
                        fullVehicleKeys
                    }
                val imageKeys = imageNames.map { it.buildKey(modelCode, colorCode) }

                var allDownloaded = true
                for (imageKey in imageKeys) {
                    if (isImageDownloaded(imageKey)) {
                        markImageDownloaded(
                            VehicleImage(imageKey, modelCode, colorCode, vehicle.getModelYear()),
                            true,
                        )
                        continue
                    }
                    downloadedImages.remove(imageKey)
                    if (enqueueMissing) {
                        addToFailedImageDownloads(
                            VehicleImage(imageKey, modelCode, colorCode, vehicle.getModelYear())
                        )
                    }
                    allDownloaded = false
                }

                val vehicleColorIdentity = vehicle.getModelColorKey().orEmpty()
                if (allDownloaded) {
                    completedVehicles[vehicleColorIdentity] = 1
                    continue
                }
                completedVehicles.remove(vehicleColorIdentity)
            }
        }
    }

    /**
     * With checkVehicleStatus set, recording an image also re-evaluates the whole vehicle and may
     * notify the listener.
     */
    private fun markImageDownloaded(image: VehicleImage, checkVehicleStatus: Boolean = false) {
        downloadedImages[image.key] = image
        if (checkVehicleStatus) {
            dispatchOnDownloadFinished(image)
        }
    }

    /**
     * Starts the download of the last image of [queue]. Returns false when too many downloads are
     * running, the queue is empty or its last image is already being downloaded.
     */
    private fun startNextDownload(queue: LinkedList<VehicleImage>): Boolean {
        // Nothing starts with more than 20 in flight. At exactly 20 a new request is still
        // allowed, so the map can reach 21 entries.
        if (addedImageDownloads.size > 20) {
            return false
        }
        if (queue.isEmpty()) {
            return false
        }

        // The image is only peeked at first and removed only if it is not already running, so a
        // blocked image stays at the back and ends the caller's loop.
        val image = queue.last
        if (addedImageDownloads.containsKey(image.key)) {
            return false
        }

        return try {
            queue.removeLast()
            startDownload(image)
            true
        } catch (e: NoSuchElementException) {
            e.printStackTrace()
            false
        }
    }

    private fun modelColorKey(modelCode: String, colorCode: String): String {
        return "${modelCode}_$colorCode"
    }

    /**
     * The listener is told only when the vehicle's whole set is stored; otherwise any completion
     * entry for it is cleared.
     */
    private fun dispatchOnDownloadFinished(image: VehicleImage) {
        val modelColorKey = "${image.modelCode}_${image.colorCode}"
        if (completedVehicles.containsKey(modelColorKey) ||
            isWholeImagesVehicleDownloaded(image.modelCode, image.colorCode, image.modelYear)
        ) {
            completedVehicles[modelColorKey] = 1
            listener?.onImageDownloaded(image)
        } else {
            completedVehicles.remove(modelColorKey)
        }
    }

    /**
     * Frees the slot, parks the image for a later retry and starts the next new download. This
     * path never starts a retry itself.
     */
    override fun onImageDownloadFailed(vehicleImage: VehicleImage) {
        DLog.logDebug(TAG, "onVehicleImageDownloadFailed-${vehicleImage.key}")
        addedImageDownloads.remove(vehicleImage.key)
        addToFailedImageDownloads(vehicleImage)
        startNextDownload(downloadQueue)
    }

    /**
     * After a success, the next retry starts only when no new downloads are waiting, so retries
     * always come after the normal queue.
     */
    override fun onImageDownloadFinished(vehicleImage: VehicleImage) {
        DLog.logDebug(TAG, "onVehicleImageDownloaded-${vehicleImage.key}")
        addedImageDownloads.remove(vehicleImage.key)
        downloadQueue.remove(vehicleImage)
        markImageDownloaded(vehicleImage, true)
        startNextDownload(if (downloadQueue.isEmpty()) failedImageDownloads else downloadQueue)
    }

    fun requestImageDownloads(vehicle: Vehicle?) {
        vehicle ?: return
        if (vehicle.isColorAndModelMissing()) {
            return
        }

        val modelCode = vehicle.getModelKey()
        val colorCode = vehicle.getExteriorColorKey()
        // Example: a model key equal to brandPrefix with year 2023 gets the basic names; year 2025
        // or later, or any other model, gets the full list.
        val imageNames =
            if (modelCode == brandPrefix && vehicle.getModelYear() < 2025) {
                basicVehicleKeys
            } else {
                fullVehicleKeys
            }
        val images =
            imageNames.map {
                VehicleImage(
                    key = it.buildKey(modelCode, colorCode),
                    modelCode = modelCode.orEmpty(),
                    colorCode = colorCode.orEmpty(),
                    modelYear = vehicle.getModelYear(),
                )
            }

        for (image in images) {
            addToDownloadQueue(image)
        }

        if (downloadQueue.isNotEmpty()) {
            // Starts downloads until startNextDownload refuses, which happens when the cap is
            // reached, the queue is empty or its back image is already running.
            while (startNextDownload(downloadQueue)) {
            }
        } else {
            // When nothing was queued, because each image was already stored, running or queued,
            // the listener is called at once with an empty key and only the model, color and year
            // filled in.
            listener?.onImageDownloaded(
                VehicleImage(
                    key = "",
                    modelCode = modelCode.orEmpty(),
                    colorCode = colorCode.orEmpty(),
                    modelYear = vehicle.getModelYear(),
                )
            )
        }
    }

    /**
     * Requests the images of [vehicle] and then of each other vehicle in [vehicles] with a
     * different model and color combination.
     */
    fun requestAllVehicleImageDownloads(vehicle: Vehicle?, vehicles: Array<Vehicle?>?) {
        vehicle ?: return
        requestImageDownloads(vehicle)
        if (vehicles.isNullOrEmpty()) {
            return
        }
        if (vehicles.size < 2) {
            return
        }

        // Vehicles are keyed by model-color text, so only one request is made per combination. A
        // repeated combination keeps the index of its last vehicle but the position of its first.
        // Example: with the selected vehicle A as X-red and vehicles B and C both Y-blue, only C
        // is requested after A.
        val otherVehicles = LinkedHashMap<String, Int>()
        for ((index, otherVehicle) in vehicles.withIndex()) {
            if (vehicle.vin() != otherVehicle?.vin()) {
                otherVehicles["${otherVehicle?.model()}-${otherVehicle?.exteriorColorCode()}"] = index
            }
        }
        // Removing the selected vehicle's own combination skips every other vehicle that matches
        // it.
        otherVehicles.remove("${vehicle.model()}-${vehicle.exteriorColorCode()}")

        for ((_, index) in otherVehicles) {
            requestImageDownloads(vehicles[index])
        }
    }

    /**
     * Returns 66 minus the number of this vehicle's required keys already recorded, never below
     * zero. It returns 0 for a null or completed vehicle. Example: 10 recorded keys give 56.
     */
    fun availableSlots(vehicle: Vehicle?): Int {
        vehicle ?: return 0
        val modelCode = vehicle.getModelKey()
        val colorCode = vehicle.getExteriorColorKey()
        val vehicleColorIdentity = vehicle.getModelColorKey().orEmpty()
        if (completedVehicles.containsKey(vehicleColorIdentity)) {
            return 0
        }

        val imageNames =
            if (modelCode == brandPrefix && vehicle.getModelYear() < 2025) {
                basicVehicleKeys
            } else {
                fullVehicleKeys
            }
        val requiredImagesForVehicle = imageNames.map { it.buildKey(modelCode, colorCode) }
        val availableImageForVehicle =
            requiredImagesForVehicle.count { key -> downloadedImages.containsKey(key) }
        val availableSlots = 66 - availableImageForVehicle

        return if (availableSlots >= 0) availableSlots else 0
    }

    fun isCompletedVehicle(vehicle: Vehicle?): Boolean {
        vehicle ?: return false
        // Reads only the completion cache, so it reflects the last check or dispatch, not the
        // files on disk.
        return completedVehicles.containsKey(vehicle.getModelColorKey())
    }

    /**
     * Checks the stored images of [vehicle] and [vehicles]; with [enqueueMissing] set, missing
     * images are added to the failed downloads.
     */
    fun refreshDownloadedImages(
        vehicle: Vehicle?,
        vehicles: Array<Vehicle?>?,
        enqueueMissing: Boolean,
    ) {
        vehicle ?: return
        val allVehicles = vehicles?.toMutableList() ?: mutableListOf()
        // The selected vehicle is appended when no entry has the same VIN, so it is always checked
        // too.
        if (allVehicles.firstOrNull { it?.vin() == vehicle.vin() } == null) {
            allVehicles.add(vehicle)
        }
        checkDownloadedImages(allVehicles, enqueueMissing)
    }

    fun releaseOnlyActiveImageDownloads() {
        // locks starts at 1 and is set back to 1 below, and no other code here changes it.
        if (++locks <= 1) {
            return
        }

        locks = 1
        // A retry starts only when nothing is running, no new download is waiting and something
        // has failed. It starts a single failed image, and the rest follow through the success
        // callback.
        if (addedImageDownloads.isNotEmpty()) {
            return
        }
        if (downloadQueue.isNotEmpty()) {
            return
        }
        if (failedImageDownloads.isEmpty()) {
            return
        }

        DLog.logDebug(TAG, "called reDownloadVehicleImage--")
        startNextDownload(failedImageDownloads)
    }

    /**
     * Only one listener is held; a new call replaces it and null removes it.
     */
    fun setDownloadingListener(listener: VehicleImageDownloadingListener?) {
        this.listener = listener
    }

    fun removeStaleImages(vehicle: Vehicle?, staleColorCode: String?) {
        if (staleColorCode.isNullOrEmpty()) {
            return
        }
        if (vehicle == null) {
            return
        }
        if (vehicle.isColorAndModelMissing()) {
            return
        }

        // The key is built by buildKey on staleColorCode with the vehicle's current model and
        // color keys.
        val staleFullImageKey =
            staleColorCode.buildKey(vehicle.getModelKey(), vehicle.getExteriorColorKey())
        if (!downloadedImages.containsKey(staleFullImageKey)) {
            return
        }

        val removedDownload = downloadedImages[staleFullImageKey]
        // Acts only when the key is recorded but its file is gone. The record is then dropped. If
        // the vehicle was marked complete, the mark is removed, the listener gets the removed
        // image and the vehicle is rechecked, with missing images sent to the failed list.
        if (!isImageDownloaded(staleFullImageKey) && removedDownload != null) {
            downloadedImages.remove(staleFullImageKey)
            val vehicleColorIdentity = vehicle.getModelColorKey().orEmpty()
            if (completedVehicles.containsKey(vehicleColorIdentity)) {
                completedVehicles.remove(vehicleColorIdentity)
                listener?.onImageDownloaded(removedDownload)
                checkDownloadedImages(listOf(vehicle), true)
            }
        }
    }
}
