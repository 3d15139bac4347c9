/*
 * An exception type with no message or fields of its own.
 */
package com.quavatro.cyvozo.business.main.home.viewmodel

class NoRoomTagException : Exception()
