/*
 * Sorts LauncherApp objects by their status string read as an integer, highest first; compare
 * casts both arguments and delegates to compareByStatus.
 */
package com.evmenia.vssq.utils;

import com.evmenia.vssq.bean.LauncherApp;

import java.util.Comparator;

public class AppStatusComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByStatus((LauncherApp) lhs, (LauncherApp) rhs);
    }

    public int compareByStatus(LauncherApp lhs, LauncherApp rhs) {
        String left = lhs.getStatus();
        String right = rhs.getStatus();
        if (!StringUtils.isEmpty(left) && !StringUtils.isEmpty(right)) {
            int leftStatus = Integer.parseInt(left);
            int rightStatus = Integer.parseInt(right);
            if (leftStatus == rightStatus) {
                return 0;
            }
            // Descending order: statuses 5 and 3 give -1, so 5 sorts first. A non-numeric status
            // makes parseInt throw NumberFormatException.
            return (leftStatus > rightStatus) ? -1 : 1;
        }
        // If either status is empty, the pair counts as equal.
        return 0;
    }
}
