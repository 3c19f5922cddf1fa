/*
 * Wraps either a text record (dataType 0) or a folder record (dataType 1) in one list-item shape,
 * so a single list can show and sort both. The title, content and time getters branch on the type
 * and cast data to the matching record. Sorting uses the bean's own modifyTime field, while the
 * time text comes from the record's modify time. data must match dataType, or the casts fail.
 */
package com.selviro.cue.other.bean;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.selviro.cue.R;
import com.selviro.cue.db.DBUtils;
import com.selviro.cue.db.FolderDao;
import com.selviro.cue.db.TextDao;
import com.selviro.cue.other.utils.MyUtils;

import java.util.Calendar;
import java.util.Locale;

public class TextFolderDataBean implements Comparable {
    public Object data;
    public long modifyTime;
    public int dataType;

    public TextFolderDataBean(int dataType, Object data, long modifyTime) {
        this.data = data;
        this.modifyTime = modifyTime;
        this.dataType = dataType;
    }


    public boolean isFolder() {
        return dataType == 1;
    }


    public String getTitle() {
        if (dataType == 0) {
            return ((TextDao) data).getTitle();
        } else if (dataType == 1) {
            return ((FolderDao) data).getTitle();
        }
        return "";
    }


    public String getContent() {
        if (dataType == 0) {
            return ((TextDao) data).getContent();
        } else if (dataType == 1) {
            // A folder has no body text, so its content line is the number of texts in it. That
            // count is read from the database on every call and placed into a string resource.
            return StringUtils.getString(R.string.folder_text_count, DBUtils.getTextList(((FolderDao) data).getFolderId()).size());
        }
        return "";
    }


    public String getTime() {
        if (dataType == 0) {
            return getFriendlyTimeSpanByNow(((TextDao) data).getModifyTime());
        } else if (dataType == 1) {
            return getFriendlyTimeSpanByNow(((FolderDao) data).getModifyTime());
        }
        return "";
    }

    private String getFriendlyTimeSpanByNow(long time) {
        if (MyUtils.isChineseLanguage()) {
            return TimeUtils.getFriendlyTimeSpanByNow(time);
        }
        long now = System.currentTimeMillis();
        long span = now - time;
        // A future time gives a negative span and is shown as a full date and time instead of a
        // relative phrase.
        if (span < 0) return String.format("%tc", time);
        if (span < 1000) {
            return "Now";
        } else if (span < 60 * 1000) {
            return String.format(Locale.getDefault(), "%ds ago", span / (1000));
        } else if (span < 60 * 60 * 1000) {
            // Integer division truncates: a span of 90,000 ms gives 1, so "1min ago"; 45,000 ms
            // falls in the branch above as "45s ago".
            return String.format(Locale.getDefault(), "%dmin ago", span / (60 * 1000));
        } else {
            long wee = getWeeOfToday();
            // Past one hour the calendar day decides: from today's midnight on is Today, the 24
            // hours before it are Yesterday, and anything older shows only the date.
            if (time >= wee) {
                return String.format("Today %tR", time);

            } else if (time >= wee - 24 * 60 * 60 * 1000) {
                return String.format("Yesterday %tR", time);

            } else {
                return String.format("%tF", time);
            }
        }
    }

    /**
     * Today's local midnight in milliseconds, found by zeroing the time fields of the current
     * calendar.
     */
    private static long getWeeOfToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }


    @Override
    public int compareTo(Object o) {
        if (o instanceof TextFolderDataBean) {
            // Sorts newest first.
            return Long.compare(((TextFolderDataBean) o).modifyTime, this.modifyTime);
        }
        // Any other object counts as equal.
        return 0;
    }

    public FolderDao getFolderDao() {
        if (isFolder()) {
            return ((FolderDao) data);
        }

        return null;
    }

    public TextDao getTextDao() {
        // Any dataType other than 1 is treated as text here.
        if (!isFolder()) {
            return ((TextDao) data);
        }
        return null;
    }

}
