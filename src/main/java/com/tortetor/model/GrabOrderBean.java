/*
 * Declares no fields or methods, so it carries no data.
 */
package com.tortetor.model;

public class GrabOrderBean {
}
