/*
 * Declares no fields or methods, so its instances carry meaning only through their type.
 */
package com.tortetor.dylogistics.refuel.bean;

public class EventEvaluate {
}
