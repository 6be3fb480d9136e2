package videoconfig

/** Where a compressed video is written: [subFolderName] under the app's files folder. */
class StorageConfiguration {
    var subFolderName: String? = null
}
