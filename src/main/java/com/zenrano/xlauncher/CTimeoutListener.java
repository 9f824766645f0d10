/*
 * Polls a file every half second until it exists and is longer than a minimum size, printing a dot
 * per pass, and returns 1 on success or 2 once the timeout in seconds has passed. The overloads
 * all delegate to waitForFileWithData; an optional second measurement after a pause makes sure the
 * size has stopped changing.
 */
package com.zenrano.xlauncher;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;

public class CTimeoutListener implements IConstantsResults {

    static final String TRACE_HEADER = "    {timeout listen}  ";

    public static short waitForFile(File listenedFile) {
        // A minimum size of -1 accepts any existing file, even an empty one, because length() is
        // never below 0.
        return waitForFileWithData(listenedFile, -1, 0, 0);
    }

    public static short waitForFile(File listenedFile, int timeout) {
        return waitForFileWithData(listenedFile, -1, 0, timeout);
    }

    public static short waitForFile(File listenedFile, int minFileSize, int timeout) {
        return waitForFileWithData(listenedFile, minFileSize, 0, timeout);
    }

    public static short waitForFileWithData(File listenedFile, int minFileSize, int sleepBetweenCheckMilliSeconds, int timeout) {
        int timer = 0;
        // Zero means no practical limit; halving keeps timeout * 2 from overflowing.
        if (timeout == 0) timeout = Integer.MAX_VALUE / 2 - 1;

        while (true) {

            if (timer > 0) {
                System.out.print(".");
                // With half-second passes, 120 dots is about one minute per printed line.
                if (timer % 120 == 0) {
                    System.out.print("\n");
                }
            }
            CUtils.sleep(500);
            // File exists...
            if (listenedFile.exists() && listenedFile.length() > minFileSize) {
                long listenedFileSize = listenedFile.length();
                System.out.print("\n");
                System.out.print("Length measured: " + listenedFileSize + " bytes");

                // We don't want to do a retry
                if (sleepBetweenCheckMilliSeconds <= 0) {
                    return 1;
                } else {
                    CUtils.sleep(sleepBetweenCheckMilliSeconds);
                    long listenedFileSizeAgain = listenedFile.length();
                    System.out.print("Length measured again: " + listenedFileSizeAgain + " bytes");
                    if (listenedFileSizeAgain == listenedFileSize) {
                        return 1;
                    } else {
                        // The loop goes round again, so the file must hold the same size across a
                        // later pair of measurements.
                        System.out.print("Size is changing - keep on tracking...");
                    }
                }
            }

            // Each pass sleeps 0.5 second, so the timeout is expressed in seconds.
            if (timer > timeout * 2) {
                // With timeout 10, this returns 2 on the pass where the timer reaches 21.
                return 2;
            }

            timer++;
        }
    }

}
