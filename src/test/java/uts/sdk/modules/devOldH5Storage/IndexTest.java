/*
 * Robolectric tests for the IndexKt readers of an app's old H5 storage. They cover two sources: a
 * SharedPreferences file and the DCStorage database. Each reader takes its context from
 * UTSAndroid.setAppContext, so each test sets the context first.
 */
package uts.sdk.modules.devOldH5Storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import io.dcloud.common.util.db.DCStorage;
import io.dcloud.uts.UTSAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    @Test
    public void absentStoresAreReported() {
        UTSAndroid.setAppContext(RuntimeEnvironment.getApplication());
        // With no stored data, the readers return "not found" messages and the item lookup returns
        // null; with a null context, the read fails with a "read failed" message.
        assertTrue(IndexKt.readOldH5StorageByJs().startsWith("未找到旧存储文件："));
        assertTrue(IndexKt.readStorageDatabaseByJs().startsWith("未找到 storage 数据库："));
        assertNull(IndexKt.readStorageDatabaseItemByJs("k"));
        UTSAndroid.setAppContext(null);
        assertTrue(IndexKt.readOldH5StorageByJs().startsWith("读取失败："));
    }

    @Test
    public void storedDataIsRead() {
        Context context = RuntimeEnvironment.getApplication();
        UTSAndroid.setAppContext(context);
        context.getSharedPreferences("H5D4EC138_storages", 0).edit().putString("token", "abc").commit();
        assertEquals("读取成功，共 1 项：\n{\"token\":\"abc\"}", IndexKt.readOldH5StorageByJs());
        DCStorage storage = DCStorage.getDCStorage(context);
        storage.performSetItem("H5D4EC138", "user", "{\"n\":1}");
        storage.performSetItem("H5D4EC138", "lang", "zh");
        // The row under another app id is not counted, so the database read reports 2 items, and
        // looking up "x" returns null.
        storage.performSetItem("OTHER", "x", "y");
        String all = IndexKt.readStorageDatabaseByJs();
        assertTrue(all, all.startsWith("数据库读取成功，共 2 项，路径："));
        assertTrue(all, all.contains("\"lang\":\"zh\""));
        assertEquals("zh", IndexKt.readStorageDatabaseItemByJs("lang"));
        assertNull(IndexKt.readStorageDatabaseItemByJs("x"));
    }
}
