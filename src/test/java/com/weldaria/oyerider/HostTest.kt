package com.weldaria.oyerider

import com.weldaria.oyerider.host.Host
import org.junit.Before

/** A test of the app as its host starts it (see Host). */
abstract class HostTest {
    @Before
    fun startHost() = Host.start()
}
