package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.melveza.testing.Backend;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {

    @Test
    public void noticeRoundTripsThroughTheEncryptedTable() {
        Backend.reset();
        NoticeManager notices = NoticeManager.getInstance();
        Result result = new FileLockRunner<Notice>().runLocked(db -> {
            notices.fetchNotice(db, "1.0.0", "imei-1", null);
            Cursor cursor = db.query(DbMigrationV1.TABLE_NAME, null, null, null, null, null, null);
            cursor.moveToFirst();
            assertFalse("系统公告".equals(cursor.getString(cursor.getColumnIndex(DbMigrationV1.COLUMN_2))));
            cursor.close();
            return notices.loadLatestNotice(db);
        });
        assertEquals(1, result.getCode());
        Notice notice = (Notice) result.getValue();
        assertEquals("系统公告", notice.getTitle());
        assertEquals("服务升级完成，感谢您的支持。", notice.getContent());
        assertEquals(1, notice.getFlag_id());
        assertEquals(1, notice.getMax_id());
        assertEquals(1, notice.getNotice_type());
        assertEquals("https://docs.example/notice/1", notice.getIcon_link());
        assertTrue(new File(notice.getIcon_path()).isFile());
        assertTrue(notices.isWithinValidity(notice));

        Result again = new FileLockRunner<Notice>().runLocked(db -> {
            notices.fetchNotice(db, "1.0.0", "imei-1", notices.loadLatestNotice(db));
            return notices.loadLatestNotice(db);
        });
        assertEquals("系统公告", ((Notice) again.getValue()).getTitle());
    }

    @Test
    public void noticeIsValidThroughItsLastDay() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        Notice notice = new Notice();
        notice.setStart_time(yesterday);
        notice.setEnd_time(today);
        assertTrue(NoticeManager.getInstance().isWithinValidity(notice));
        notice.setEnd_time(yesterday);
        assertFalse(NoticeManager.getInstance().isWithinValidity(notice));
    }
}
