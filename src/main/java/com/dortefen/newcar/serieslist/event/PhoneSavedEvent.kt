/*
 * Event with no fields, where the type alone is the signal.
 */
package com.dortefen.newcar.serieslist.event

class PhoneSavedEvent
