/*
 * Checks that trackers count the blocks that finish, time them, and appear in the summary.
 * TrackTimes keeps its trackers across calls, so each test clears it first.
 */
package com.ralvinix.profiling

import org.junit.Assert._
import org.junit.Test

class TimeTrackerTest {

  /**
   * time returns the block's value. Sleeping 2 ms makes the total at least 2. Expected summary
   * lines are tab-indented, and idle precedes work.
   */
  @Test def trackersCountInvocationsAndSummarizeByName(): Unit = {
    TrackTimes.clear()
    val work = TrackTimes.newTracker("work")
    assertEquals(3, work.time(1 + 2))
    work.time(Thread.sleep(2))
    TrackTimes.newTracker("idle")

    assertEquals(2, work.getNumberOfInvocations)
    assertTrue(work.getTotalTime >= 2)
    val lines = TrackTimes.summarize.split("\n").toList
    assertEquals(List("\tidle = 0 msecs. (0 nanosecs) for 0 invocations", s"\t$work"), lines)
    assertTrue(work.toString.endsWith("for 2 invocations"))

    TrackTimes.clear()
    assertEquals("", TrackTimes.summarize)
  }

  /**
   * A block that throws passes its exception on to the caller and adds no invocation.
   */
  @Test def aThrowingBlockIsNotCounted(): Unit = {
    val tracker = TimeTracker("failing")
    try tracker.time(sys.error("boom")) catch { case _: RuntimeException => () }
    assertEquals(0, tracker.getNumberOfInvocations)
  }
}
