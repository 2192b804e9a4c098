/*
 * Carries one mutable flag telling whether adding to the blacklist succeeded.
 */
package com.ixvonia.simbox.events

data class OnAddBlacklistEvent(var isSuccess: Boolean)
