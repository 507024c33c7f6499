/*
 * Reads storage left under the fixed AppID H5D4EC138, either from a SharedPreferences file or from
 * the DCStorage database. The two bulk readers turn each failure into a message string, or return
 * a status message followed by the data as JSON. The single-key reader returns null on any miss,
 * and the ByJs functions only forward to the readers.
 */
package uts.sdk.modules.devOldH5Storage

import android.content.Context
import io.dcloud.common.util.db.DCStorage
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.inc
import io.dcloud.uts.toString
import java.io.File

fun readOldH5Storage(): String {
    try {
        val appContext = UTSAndroid.appContext ?: return "读取失败：无法获取 Android 应用上下文"
        // Checking that the file exists first lets a missing file get its own message instead of
        // reading as an empty preference set.
        val sharedPreferencesPath = appContext.applicationInfo.dataDir + "/shared_prefs/H5D4EC138_storages.xml"
        val sharedPreferencesExists = File(sharedPreferencesPath).exists()
        if (!sharedPreferencesExists) {
            return "未找到旧存储文件：" + sharedPreferencesPath
        }

        val values = appContext.getSharedPreferences("H5D4EC138_storages", Context.MODE_PRIVATE).all
        val result = _uO()
        for (key in values.keys) {
            result.set(key, values[key])
        }

        // The count is the number of preference entries, so an empty file reports 0 and "{}".
        return "读取成功，共 " + values.size + " 项：\n" + JSON.stringify(result)
    } catch (error: Throwable) {
        return "读取失败：" + error
    }
}

fun readStorageDatabase(): String {
    try {
        val appContext = UTSAndroid.appContext ?: return "读取失败：无法获取 Android 应用上下文"
        val databasePath = appContext.getDatabasePath("DCStorage").absolutePath
        val databaseExists = File(databasePath).exists()
        if (!databaseExists) {
            return "未找到 storage 数据库：" + databasePath
        }

        val dcStorage = DCStorage.getDCStorage(appContext) ?: return "读取失败：无法打开 storage 数据库"
        val keys = dcStorage.performGetAllKeys("H5D4EC138")
        // Only code 1 with a key list counts as success; any other result ends here with the path.
        if (keys.code != 1 || keys.v == null) {
            return "未读取到 AppID H5D4EC138 的数据库存储，路径：" + databasePath
        }

        val result = _uO()
        // Counts only keys whose item read succeeded with a value, so 5 keys with one unreadable
        // item report 4.
        var count: Number = 0
        for (key in keys.v as List<String>) {
            val item = dcStorage.performGetItem("H5D4EC138", key)
            if (item.code == 1 && item.v != null) {
                result.set(key, item.v)
                count++
            }
        }

        return "数据库读取成功，共 " + count.toString(10) + " 项，路径：" + databasePath + "\n" + JSON.stringify(result)
    } catch (error: Throwable) {
        return "数据库读取失败：" + error
    }
}

/**
 * Returns null when the context, the database or a successful, non-null item is unavailable.
 */
fun readStorageDatabaseItem(key: String): String? {
    val appContext = UTSAndroid.appContext ?: return null
    val dcStorage = DCStorage.getDCStorage(appContext) ?: return null
    val item = dcStorage.performGetItem("H5D4EC138", key)
    if (item.code == 1 && item.v != null) {
        return item.v as String
    }
    return null
}

fun readOldH5StorageByJs(): String {
    return readOldH5Storage()
}

fun readStorageDatabaseByJs(): String {
    return readStorageDatabase()
}

fun readStorageDatabaseItemByJs(key: String): String? {
    return readStorageDatabaseItem(key)
}
