package com.calletro.xray.core

/** Where log events go. */
interface ISink {
    fun log(event: Event)
}
