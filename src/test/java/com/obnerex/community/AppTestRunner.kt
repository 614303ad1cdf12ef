package com.obnerex.community

import org.junit.AssumptionViolatedException
import org.junit.runner.notification.Failure
import org.junit.runner.notification.RunNotifier
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric, for tests that start the app: its Application opens the ObjectBox store, and
 * objectbox-linux ships a native library for x86_64 only. Where there is none for this machine,
 * the test is skipped, saying why.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    /**
     * Each test gets a class loader of its own, as each app start gets a process of its own.
     * ObjectBox stays in the JVM's loader: its native library loads into one loader only.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquireClass("process.of." + method.declaringClass.name + "." + method.name)
            .doNotAcquirePackage("io.objectbox")
            .build()

    override fun runChild(method: FrameworkMethod, notifier: RunNotifier) {
        val arch = if (System.getProperty("os.arch") in setOf("amd64", "x86_64")) "x64" else System.getProperty("os.arch")
        if (javaClass.getResource("/native/libobjectbox-jni-linux-$arch.so") != null) {
            // AppCenter's crash handler ends the process when no handler was there before it: a
            // crash on a background thread is printed instead of ending the whole test run.
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in $thread: ${e.stackTraceToString()}") }
            return super.runChild(method, notifier)
        }
        val description = describeChild(method)
        notifier.fireTestStarted(description)
        notifier.fireTestAssumptionFailed(Failure(description, AssumptionViolatedException(
            "ObjectBox has no native library for ${System.getProperty("os.arch")}: the app's store can't open here")))
        notifier.fireTestFinished(description)
    }
}
