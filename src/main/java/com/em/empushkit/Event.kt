/*
 * Defines a closed set of event payloads: a text message or an integer.
 */
package com.em.empushkit

sealed class Event {
    data class MessageEvent(val message: String) : Event()
    data class AnotherEvent(val data: Int) : Event()

}
