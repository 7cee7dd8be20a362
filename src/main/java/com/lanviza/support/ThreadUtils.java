/*
 * Static helpers that sleep or join without throwing checked exceptions, test for the Android main
 * thread, and find live threads whose names contain lanviza. describeThreads formats that thread
 * list as a bracketed string of names, and both hold the class lock while they run.
 */
package com.lanviza.support;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ThreadUtils {
    public static void sleep(long ms) {
        try {
            // An interrupt ends the sleep early. The exception is printed and swallowed, and the
            // thread's interrupt status stays cleared, because Thread.sleep clears it when it
            // throws.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static List<Thread> listLanviZaThreads() {
        synchronized (ThreadUtils.class) {
            try {
                // Doubling the estimate leaves room for threads started after activeCount runs: 10
                // active threads give 20 slots. enumerate fills only as many slots as it finds,
                // and the rest stay null.
                int threadCount = Thread.activeCount() * 2;
                Thread[] allThreads = new Thread[threadCount];
                Thread.enumerate(allThreads);

                List<Thread> lanvizaThreads = new ArrayList<Thread>();

                for (int i = 0; i < threadCount; i++) {
                    Thread t = allThreads[i];

                    if (t == null) {
                        continue;
                    }

                    // Only names containing the lowercase text lanviza match, and threads that
                    // have already finished are left out.
                    if (t.getName().contains("lanviza") && t.isAlive()) {
                        lanvizaThreads.add(t);
                    }
                }

                return lanvizaThreads;
            } catch (SecurityException se) {
            }
        }

        return new ArrayList<Thread>();
    }

    public static boolean isMainThread() {
        // A thread with no Looper gets null from myLooper, which never equals the main looper, so
        // the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void join(Thread thread) {
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static String describeThreads() {
        synchronized (ThreadUtils.class) {
            final StringBuilder sb = new StringBuilder();
            sb.append('[');
            // listLanviZaThreads takes the same class lock. Java monitors are re-entrant, so
            // calling it while holding that lock does not block.
            final List<Thread> threads = listLanviZaThreads();
            final List<String> threadNames = new ArrayList<String>(threads.size());
            for (final Thread thread : threads) {
                threadNames.add(thread.getName());
            }
            sb.append(StringUtils.join(threadNames));
            sb.append(']');
            return sb.toString();
        }
    }
}
