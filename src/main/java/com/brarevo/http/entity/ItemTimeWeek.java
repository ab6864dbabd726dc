/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.brarevo.http.entity;

public class ItemTimeWeek {
}
