/*
 * Measures elapsed nanoseconds and call counts per named block; TrackTimes registers each tracker
 * it creates, summarize prints them sorted by name, and clear forgets them.
 */
package com.ralvinix.profiling

case class TimeTracker(name: String) {
  var totalTime: Long = 0
  var nrInvocations: Long = 0

  def time[R](block: => R): R = {
    val startTime = System.nanoTime()
    val result = block
    // If block throws, neither the time nor the count is recorded.
    totalTime += System.nanoTime() - startTime
    nrInvocations += 1
    result
  }

  def getTotalTime: Long = {
    // Integer division truncates, so 1,999,999 ns reports as 1 ms.
    totalTime / 1000000 //msecs
  }

  def getNumberOfInvocations: Long = nrInvocations

  override def toString(): String = {
    s"$name = $getTotalTime msecs. ($totalTime nanosecs) for $getNumberOfInvocations invocations"
  }
}

object TrackTimes {
  var trackers: List[TimeTracker] = List()

  def newTracker(name: String): TimeTracker = {
    val result = new TimeTracker(name)
    trackers :+= result
    result
  }

  def summarize: String = {
    trackers
      .sortBy(_.name)
      .foldLeft(StringBuilder.newBuilder) { (builder, tracker) =>
        builder.append("\t").append(tracker).append("\n")
      }
      .toString()
  }

  def clear() {
    trackers = List()
  }

}
